/*
 * Stand-in for the maker's HTTP client request (fensalia.Request): a url.
 */
package fensalia;

public final class Request {
    private final String url;

    private Request(Builder builder) {
        this.url = builder.url;
    }

    public String url() {
        return url;
    }

    public static final class Builder {
        private String url;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}
