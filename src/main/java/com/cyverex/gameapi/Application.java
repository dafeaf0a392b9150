package com.cyverex.gameapi;

/**
 * Base of the game's Application class.
 */
public class Application extends android.app.Application {
}
