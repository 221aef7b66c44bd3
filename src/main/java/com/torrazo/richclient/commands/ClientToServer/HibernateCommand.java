package com.torrazo.richclient.commands.ClientToServer;

/**
* 'hibernate' command, sent from client when entering hibernation mode
*/
 
class HibernateCommand extends ClientOriginatedCommand{

	@Override
	protected String getCommandTypeAttribute() {
		
		return "hibernate";
	}

}
