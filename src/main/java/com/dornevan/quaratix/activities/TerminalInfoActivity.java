/*
 * Declares a screen that adds nothing to BaseSectionsListActivity.
 */
package com.dornevan.quaratix.activities;

public class TerminalInfoActivity extends BaseSectionsListActivity {

}
