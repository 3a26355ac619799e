/*
 * Stand-in for the client of the maker's account/sync service: the progress report the service
 * sends while syncing. The stand-in's steps are quick and send none.
 */
package com.elvalio.kit.weblocker;

public class SyncStatusObject {
}
