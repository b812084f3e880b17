package unnamed;

/** Decides whether the browser takes a page's request over (true) instead of loading it. */
public interface ResourceInterceptor {
    boolean shouldIntercept(String url);
}
