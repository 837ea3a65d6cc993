package com.belravan.actors.api;

/**
 * An actor that monitors other actors.
 */
public interface IMonitor extends IActor {
	
}
