/*
 * Stand-in for libfmod.so, the sound library that the game engine plays through (GameJNILib loads it
 * before the engine, which links against it): it keeps the mixer volume that the engine sets.
 */
static float volume = 1.0f;

void fmod_set_volume(float value)
{
    volume = value;
}

float fmod_get_volume(void)
{
    return volume;
}
