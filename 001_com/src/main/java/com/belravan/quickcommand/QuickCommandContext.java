package com.belravan.quickcommand;

import com.belravan.i18n.Locale;

/**
 * Runtime services for quick commands: menu activation, lookup of commands registered by other
 * applications, listing by locale, and ids for CommandRef objects. Returned references run through
 * CommandRef.execute.
 */
public interface QuickCommandContext {

    /**
     * Activates or de-activates the QuickCommand main menu item in 
     * front-end application.
     * 
     * @param active false to make menu item inactive. True to make active.
     */
    public void makeMainMenuActive(boolean active);
 
    /**
     * Finds the command registered by another application.
     *
     * @param targetAppName The target application name
     * @param commandName The command name
     *
     * @return if command is found, then CommandRef for this command is returned.
     *
     * @see CommandRef
     */
    public CommandRef getCommand( String targetAppName,
                                  String commandName );
  
  
  /**
     * Get all the application commands registered by the penlets.
     *
     * @param locale The locale of the command
     * @return list of all the commands registered by all penlets
     */
    public CommandRef[] getAllPenletCommands(Locale locale);
	
    /**
     * Gets the assigned id for the command.
     *
     * @param commandRef is an instance of the CommandRef.
     * @return command id for the specified CommandRef.
     */
    public int getCommandRefId(CommandRef commandRef);

    /**
     * Gets the main menu text.
     * @return main menu text.
     */ 
    public String getMainMenuText();
 }
