package sr.wrapper;

import java.util.Locale;

public class Local {	
/**
 * Returns "ru" for a Russian default locale and "en" for every other language.
 */
public static String getAppLocal() {
    String lang = Locale.getDefault().getLanguage();
    String local = "en";
    if (lang.equals("ru")) {
    	local = lang;
    } 
    return local;
}
}
