package com.belravan.icr;

import com.belravan.i18n.Locale;
import com.belravan.runtime.AppResourceInputStream;
import com.belravan.util.Tokenizer;

class AppResource extends Resource
{
    final String uri;

    AppResource(Locale locale, String resource, int instance)
    {
        super(locale);

        AppResourceInputStream stream =
                new AppResourceInputStream(instance, resource);

        String jarURL = stream.getURI();

        // The URL for jar resources will look like:
        // file:/dir/file.jar!/resource.res
        // The ICR RecognitionSet class does not like to see any parts of
        // the path so what we'll do is strip out the dir part of the path
        // (if any) and jam the file part together with the resource part
        // with a colon between them:
        // file.jar:resource.res

        Tokenizer st = new Tokenizer(jarURL, '!');
        if (st.hasMoreTokens())
        {
            String fileUrl = st.nextToken();

            if (st.hasMoreTokens())
            {
                // With "file:/dir/file.jar" and "/resource.res", the part after the last '/' is
                // "file.jar", and substring(1) drops the leading '/'. A path with no '/' is kept
                // whole, since lastIndexOf gives -1.
                uri = (fileUrl.substring(fileUrl.lastIndexOf('/') + 1) +
                       ":" +
                       st.nextToken().substring(1));
                // This return is required because uri is final and the fallback below assigns it
                // too.
                return;
            }
        }

        // If we get here, then there was an unexpected jar URI format so
        // we're just going to leave it in the original format.
        uri = jarURL;
    }

    public String getURI()
    {
        return(uri);
    }
}
