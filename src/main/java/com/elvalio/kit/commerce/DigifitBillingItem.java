package com.elvalio.kit.commerce;

/**
 * One product the store reports owned in an inventory query.
 */
public class DigifitBillingItem {
}
