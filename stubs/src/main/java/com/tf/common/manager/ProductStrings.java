/* Stand-in for the suite's host: puts the product name in place of its token. */
package com.tf.common.manager;

public class ProductStrings {
    public static String resolve(String template) {
        return template.replace("@@TFPREMIUM@@", "File Manager");
    }
}
