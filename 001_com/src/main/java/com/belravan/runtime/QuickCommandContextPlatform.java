/*
 * Gives the runtime's system penlet context QuickCommand support: it reports and toggles the main
 * menu, and turns penlet class names or registry menu entries into CommandRef objects. Each
 * CommandRef built here runs by queuing a Job on runtime.appEventQueue that starts a new penlet
 * instance. Because of this, execute returns true at once and the start happens later on the event
 * queue. The Runtime passed in is kept and shared by the context and both inner command classes.
 */
package com.belravan.runtime;

import com.belravan.display.BrowseList;
import com.belravan.hardware.PenletDataBase;
import com.belravan.i18n.Locale;
import com.belravan.i18n.TextResource;
import com.belravan.isolate.IsolateCommon;
import com.belravan.penlet.Penlet;
import com.belravan.quickcommand.CommandRef;
import com.belravan.quickcommand.QuickCommandContext;

import java.util.Enumeration;
import java.util.Vector;

/**
 * PlatformPenletContext subclass to provide support for QuickCommand processing
 * in the Runtime's "system penlet" context
 *
 */
public class QuickCommandContextPlatform
    extends PlatformPenletContext
    implements QuickCommandContext {

    Runtime runtime;

    public QuickCommandContextPlatform(Runtime runtime, PenletInstance pi, int instanceID, String appType, boolean systemPenlet) {
        super(pi, instanceID, appType, systemPenlet);
        this.runtime = runtime;
    }

    public String getMainMenuText() {
		// Falls back to the fixed text "Main Menu" when the bundle has no "main.menu" resource.
		TextResource titleResource = IsolateCommon.getResourceBundle().getTextResource("main.menu");
		return (titleResource != null) ? titleResource.getText() : "Main Menu";
    }

    
    public void makeMainMenuActive(boolean active) {
        // The current instance is deactivated first, with the self-deactivation reason, before the
        // menu state of this context's instance changes.
        runtime.deactiveCurrentInstance(Penlet.DEACTIVATED_BY_SELF);
        instance.makeMainMenuActive(active);
    }

    public boolean isMainMenuShowing() {
        // Only a BrowseList on screen counts, and a focus index of -1 on it is taken as the main
        // menu showing.
        if (IsolateCommon.getDisplay().getCurrent() instanceof BrowseList) {
            BrowseList bl = (BrowseList)IsolateCommon.getDisplay().getCurrent();
            return bl.getFocusIndex() == -1;
        }
        return false;
    }

    public CommandRef getCommand(String className, String commandName) {
        int instanceId = PenletDataBase.getNewInstanceId(className);
        // A negative id from the lookup yields null instead of a command.
        if (instanceId >= 0) {
            return new CommandRefIsolate(instanceId, commandName);
        }

        return null;
    }

    public CommandRef[] getAllPenletCommands(Locale locale) {
        Vector items = new Vector();
        Enumeration appIterator = ApplicationRegistry.getElements(locale);

        while ( appIterator.hasMoreElements() ) {
            ApplicationRegistryNode node = (ApplicationRegistryNode)appIterator.nextElement();
            ApplicationRegistryNode.MenuInfo[] menus = node.getMenus();

            for ( int m=0; m<menus.length; m++ ) {
                // Only menu entries of type "APP" become commands and other types are skipped; an
                // empty registry gives an empty array.
                if ("APP".equals(menus[m].type)) {
                    items.addElement( new CommandAppRefIsolate(menus[m].instanceId, menus[m].getName(), menus[m].args) );
                }
            }
        }

        CommandRef[] result = new CommandRef[items.size()];
        items.copyInto(result);
        return result;
    }

    public int getCommandRefId(CommandRef ref) {
        // Only app command refs report their instance id; any other CommandRef, including
        // CommandRefIsolate, gives -1.
        if (ref instanceof CommandAppRefIsolate) {
            return ((CommandAppRefIsolate)ref).cmdInstanceId;
        }

        return -1;
    }

    /** Isolate override to execute commands exported by Penlets. */
    class CommandRefIsolate extends CommandRef {
        int cmdInstanceId;

        public CommandRefIsolate(int instanceId, String commandName) {
            super(commandName);
            cmdInstanceId = instanceId;
        }

        public boolean execute(final Object[] params) {
            Job job = new Job(null) {
                    public void doJob() {
                        // Runs later on the event queue, passing the caller's params and the
                        // QuickCommand activation reason.
                        runtime.startNewInstance(cmdInstanceId, Penlet.ACTIVATED_BY_QCAPP, params, Penlet.DEACTIVATED_BY_APPSWITCH);
                    }
                };
            runtime.appEventQueue.addJob(job);
            return true;
        }
    }

    /** Isolate override to execute application commands. */
    class CommandAppRefIsolate extends CommandRef {
        int cmdInstanceId;
        String[] args;

        public CommandAppRefIsolate(int instanceId, String commandName, String[] args) {
            super(commandName);
            cmdInstanceId = instanceId;
            this.args = args;
        }

        /**
         * The params argument is not used; the menu entry's stored args are handed to the new
         * instance with the menu activation reason.
         */
        public boolean execute(Object[] params) {
            Job job = new Job(null) {
                    public void doJob() {
                        runtime.startNewInstance(cmdInstanceId, Penlet.ACTIVATED_BY_MENU, args, Penlet.DEACTIVATED_BY_APPSWITCH);
                    }
                };
            runtime.appEventQueue.addJob(job);
            return true;
        }
    }
}
