// Replacement for the X5 browser SDK (not served): hands on to android.webkit.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
