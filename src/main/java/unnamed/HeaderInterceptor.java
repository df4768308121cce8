/*
 * OkHttp interceptor that stamps every request made through its client with the given User-Agent
 * and a Referer. The Referer comes from the channel when it has one, otherwise from the url it was
 * built with.
 */
package unnamed;

import com.valvira.iptv.models.Channel;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    public final String userAgent;
    public final String url;
    public final Channel channel;

    public HeaderInterceptor(String userAgent, String url, Channel channel) {
        this.userAgent = userAgent;
        this.url = url;
        this.channel = channel;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String referer = channel.getReferer();
        // header() replaces any value already on the request, so these two always win. For
        // example, a channel whose referer is null sends Referer equal to url.
        return chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent)
                .header("Referer", referer != null ? referer : url).build());
    }
}
