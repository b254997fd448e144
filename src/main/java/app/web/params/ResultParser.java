/*
 * Turns a result string into a WebRequest carrying module, action and parameters.
 */
package app.web.params;

import com.syvilor.common.web.dispatch.bean.WebRequest;

public interface ResultParser {

    WebRequest parse(String result);

}
