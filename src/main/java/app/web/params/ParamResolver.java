/*
 * Converts a request's parameter text into an object of the given type.
 */
package app.web.params;

import java.lang.reflect.Type;

public interface ParamResolver {

    <T> T resolve(Type type, String params);


}
