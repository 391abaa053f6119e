package com.norridex.cumulus.prefs;

/**
 * Stand-in for the host's server settings, at "/SSET": preferences of the server, kept like a
 * user's.
 */
public class ServerSettings extends User
{
}
