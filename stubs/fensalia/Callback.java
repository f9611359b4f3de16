/*
 * Stand-in for the maker's HTTP client callback (fensalia.Callback).
 */
package fensalia;

import java.io.IOException;

public interface Callback {
    void onFailure(Call call, IOException e);

    void onResponse(Call call, Response response) throws IOException;
}
