package com.syvilor.common.glide.impl;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequestManager keeps as its default; see its setRequestOptions.
 */
public class GlideRequestOptions extends RequestOptions {
}
