/* Stand-in for the suite's host: a document opened by an application. */
package com.tf.common.api;

public interface IDocument {
}
