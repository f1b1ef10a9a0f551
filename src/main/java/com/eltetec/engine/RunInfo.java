/*
 * Empty class that declares no fields, methods or constructors.
 */
package com.eltetec.engine;

public class RunInfo {
}
