package com.lib.collageview.util;

/**
 * The same log as {@link com.lib.collageview.utils.Logger}, under the package name some panels
 * import.
 */
public class Logger extends com.lib.collageview.utils.Logger {
}
