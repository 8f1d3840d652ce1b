/*
 * Stand-in for libtalkraytwo.so, the voice chat library that GameJNILib loads before the engine. Java
 * calls nothing in it; the engine's voice natives (onStartRecord, onUploadAudio, ...) are in game.c.
 */
