/* Stand-in for the suite's sign-in: a failed sign-in. */
package com.tf.common.net.login;

public class LoginException extends Exception {
}
