/*
 * Empty class whose instances PtlProtocol stores and passes as user info.
 */
package com.eltetec.engine;

public class UserInfo {
}
