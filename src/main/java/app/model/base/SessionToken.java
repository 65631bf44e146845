/*
 * Wraps one session token string. setPayload accepts a value but stores nothing.
 */
package app.model.base;

public class SessionToken extends BaseEntity {
    private String token;

    public String getToken() {
        return this.token;
    }

    public void setPayload(String payload) {

    }

    public void setToken(String token) {
        this.token = token;
    }
}
