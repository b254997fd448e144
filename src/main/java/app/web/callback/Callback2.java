/*
 * Reply target with a call id and an invoke method; EMPTY returns a blank id and ignores every
 * result.
 */
package app.web.callback;

public interface Callback2 {

    Callback2 EMPTY = new Callback2() {
        @Override
        public String getCallId() {
            return "";
        }

        @Override
        public void invoke(Object result) {

        }
    };

    String getCallId();

    void invoke(Object result);


}
