/*
 * Concrete activity that takes all of its behavior unchanged from GameAppImpl.
 */
package com.cyvabex.dungeonchampions;

public class MyGame extends GameAppImpl {
}
