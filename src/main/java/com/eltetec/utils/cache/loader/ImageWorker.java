package com.eltetec.utils.cache.loader;

/**
 * Image loader handed to GroupMessageAdapter, which only keeps it (the adapter loads its pictures
 * through AsyncImageBufferLoader). It carries no behaviour of its own.
 */
public class ImageWorker {

}
