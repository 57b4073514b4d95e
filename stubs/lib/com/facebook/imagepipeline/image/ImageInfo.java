// Stands in for Fresco's ImageInfo.
package com.facebook.imagepipeline.image;

/**
 * Declares no width or height, unlike Fresco's ImageInfo.
 */
public interface ImageInfo {
}
