package com.dalvivo.base.image.loader

import com.bumptech.glide.load.model.StringLoader

/**
 * Loads a String model (a URL, file path or content Uri) as an InputStream, through the Uri loaders
 * Glide has registered.
 */
class StringStreamLoaderFactory : StringLoader.StreamFactory()
