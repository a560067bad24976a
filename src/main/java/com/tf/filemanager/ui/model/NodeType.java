package com.tf.filemanager.ui.model;

/**
 * Kind of a node of the folder tree: the hidden root, a folder of the cache, the issues node.
 */
public enum NodeType {
    FOLDER,
    WEBTOP,
    ISSUE
}
