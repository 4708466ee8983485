package com.dornevan.quaratix.dataManagers;

/**
 * A promotion whose image ItemsLoader.getPromotionImage would give; it carries nothing yet.
 */
public class Promotion {
}
