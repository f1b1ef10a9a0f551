// Replacement for the netEngine library's upload progress callback type (own code; the library can't be had).
package com.lbt.netEngine.common;

/**
 * Progress callback of an upload. The callers only hand it to FixedLengthFilePart and never call a member of it,
 * so none is declared and nothing reports through it.
 */
public interface ProgressCb {
}
