/*
 * Stand-in for the client of the maker's account/sync service (not rebuilt): the progress report
 * the service sends while syncing. The stand-in never gets that far, so it sends none.
 */
package com.elvalio.kit.weblocker;

public class SyncStatusObject {
}
