package com.syvilor.common.ui.listener;

import android.view.View;

/**
 * Click listener type for page-level handlers that are written as their own classes.
 */
public interface OnViewClickListener extends View.OnClickListener {
}
