/*
 * Base for the project wizard's pages. It takes each page's title and description from the message
 * bundle by page name, and it reads and writes the owning ProjectWizard's dialog settings.
 * getWizard is cast to ProjectWizard, so these helpers assume the page belongs to that wizard.
 */
package com.belravan.sdk.penlet.ui.wizard;

import com.belravan.sdk.common.logging.Logger;
import com.belravan.sdk.penlet.resources.WizardMessages;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.events.MouseTrackAdapter;

public abstract class BaseProjectWizardPage extends WizardPage {
    private static final Logger log = Logger.getLogger(BaseProjectWizardPage.class);

    public BaseProjectWizardPage(String pageName) {
        super(pageName);
        int method = log.methodEntry(pageName);

        // Keys are the page name plus .Title and .Description; a page named Main reads Main.Title.
        setTitle(WizardMessages.getString(pageName + ".Title"));
        setDescription(WizardMessages.getString(pageName + ".Description"));

        log.methodExit(method);
    }

    // utility methods
    protected ProjectWizard getProjectWizard() {
        int method = log.methodEntry();

        return log.methodExit(method, (ProjectWizard) getWizard());
    }

    protected IDialogSettings getSettings() {
        int method = log.methodEntry();

        return log.methodExit(method, getProjectWizard().settings);
    }

    /**
     * Returns defaultValue when there are no settings or no value is stored for key.
     */
    protected String getSetting(String key, String defaultValue) {
        int method = log.methodEntry(key, defaultValue);

        String value = null;
        if (getSettings() != null) {
            value = getSettings().get(key);
        }

        return log.methodExit(method, value == null ? defaultValue : value);
    }

    /**
     * Does nothing when the wizard has no settings.
     */
    protected void putSetting(String key, String value) {
        int method = log.methodEntry(key, value);

        IDialogSettings settings = getSettings();
        if (settings != null) {
            settings.put(key, value);
        }
        log.methodExit(method);
    }

    /**
     * Mouse-track adapter that overrides no handler and only holds its message text.
     */
    public class Helper extends MouseTrackAdapter {
        String message;

        public Helper(String message) {
            this.message = message;
        }

    }

}
