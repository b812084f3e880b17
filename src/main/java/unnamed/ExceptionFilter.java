package unnamed;

import android.text.TextUtils;

/**
 * Class describing whitelist commands with @@ prefix.
 */
public class ExceptionFilter extends UrlFilter {
	/**
	 * Constructs a new filter.
	 */
	public ExceptionFilter(String originText, String source, Integer contentTypeMask, String domain, Boolean thirdParty, boolean matchCase) {
		// Takes a line whose "@@" is already removed; option 3 marks it as an exception.
		super(originText, source, contentTypeMask, domain, thirdParty, matchCase);
        // 3: exception rule
        setOption(3);
	}

	/**
	 * Determines whether line of ABP filter list is a whitelist command.
	 */
	public static boolean isException(String filter) {
        if(TextUtils.isEmpty(filter)) {
            return false;
        }
		return filter.startsWith("@@");
	}
}
