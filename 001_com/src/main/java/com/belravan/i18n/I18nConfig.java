/*
 * Locates localized configuration and resource streams by trying the full locale directory, such
 * as "/en_US", before its language directory, "/en". The getConfig variants read properties either
 * from system resources or from a penlet's class path. When both levels exist, they are merged.
 * The stream lookups do the same two-step search. The remote variant also tries the default
 * locale, EN_US, and its language when the requested locale differs.
 */
package com.belravan.i18n;

import com.belravan.configuration.Config;
import com.belravan.configuration.PropertiesConfig;
import com.belravan.hardware.PenletDataBase;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Penlet;
import com.belravan.runtime.VirtualVM;

import java.io.InputStream;

public class I18nConfig {
    public static String penletOverrideLocale = null;

    public static Config getConfig(Locale locale, String resourcePath) {
        // The slash is added so the path joins the locale prefix: for EN_US and "font.properties",
        // the lookups are "/en_US/font.properties" then "/en/font.properties".
        if (!resourcePath.startsWith("/"))
            resourcePath = "/" + resourcePath;

        PropertiesConfig localeConfig = null;
        PropertiesConfig languageConfig = null;

        localeConfig =
            PropertiesConfig.createPropertiesConfig(
                IsolateCommon.getLocalizedSystemResource(
                    "/" + locale + resourcePath));

        languageConfig =
            PropertiesConfig.createPropertiesConfig(
                IsolateCommon.getLocalizedSystemResource(
                    "/" + locale.getLanguage() + resourcePath));

        // If only one level exists it is returned as it is; with neither, the result is null.
        if (languageConfig == null)
            return localeConfig;
        if (localeConfig == null)
            return languageConfig;

        // Both levels go to the merge, language first; the locale-level object is what the caller
        // gets back.
        PropertiesConfig.mergePropertiesConfig(languageConfig, localeConfig);

        return localeConfig; // language will be replaced by locale as needed
    }

    public static Config getConfig(
        Penlet penlet,
        Locale locale,
        String resourceName) {

        // Resources come from the penlet's own class path, found through its context id, rather
        // than from system resources.
        VirtualVM vvm =
            new VirtualVM(
                PenletDataBase.getPenletClassPath(
                    penlet.getContext().getId()));

        PropertiesConfig localeConfig = null;
        PropertiesConfig languageConfig = null;

        // No leading-slash check is made here; the "/" separator is written between the locale and
        // resourceName instead.
        localeConfig =
            PropertiesConfig.createPropertiesConfig(
                vvm.getResourceAsStream("/" + locale + "/" + resourceName));
        languageConfig =
            PropertiesConfig.createPropertiesConfig(
                vvm.getResourceAsStream(
                    "/" + locale.getLanguage() + "/" + resourceName));

        if (languageConfig == null)
            return localeConfig;
        if (localeConfig == null)
            return languageConfig;

        PropertiesConfig.mergePropertiesConfig(languageConfig, localeConfig);

        return localeConfig; // language will be replaced by locale as needed
    }

    public static InputStream getResourceStream(
        Locale locale,
        String resourceName) {
        return getResourceStream(locale, resourceName, null);
    }

    /**
     * fileNameResult is passed unchanged to both lookups and may be null, as the two-argument
     * overload passes.
     */
    public static InputStream getResourceStream(
        Locale locale,
        String resourceName,
        String[] fileNameResult) {
        InputStream stream = null;

        if (!resourceName.startsWith("/"))
            resourceName = "/" + resourceName;

        stream =
            IsolateCommon.getLocalizedSystemResource(
                "/" + locale + resourceName, 
                fileNameResult);
        if (stream == null) {
            stream =
                IsolateCommon.getLocalizedSystemResource(
                    "/" + locale.getLanguage() + resourceName,
                    fileNameResult);
        }

        return stream;
    }

    public static InputStream getRemoteLocalizedResourceStream(
        String jarFilePath,
        Locale locale,
        String resourceName) {
        // Reads from the given jar path. Example for FR_FR and "x": the search goes "/fr_FR/x",
        // "/fr/x", then "/en_US/x" and "/en/x".
        VirtualVM vm = new VirtualVM(jarFilePath);

        InputStream stream = null;
        if (!resourceName.startsWith("/"))
            resourceName = "/" + resourceName;

        stream = vm.getResourceAsStream("/" + locale + resourceName);
        if (stream == null)
            stream =
                vm.getResourceAsStream(
                    "/" + locale.getLanguage() + resourceName);

        // The default-locale steps run only when the requested locale's name differs from the
        // default's.
        if (!locale.toString().equals(Locale.getDefault().toString())) {
            if (stream == null)
                stream =
                    vm.getResourceAsStream(
                        "/" + Locale.getDefault() + resourceName);
            if (stream == null)
                stream =
                    vm.getResourceAsStream(
                        "/" + Locale.getDefault().getLanguage() + resourceName);
        }

        return stream;
    }
}
