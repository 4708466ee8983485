/*
 * A section-list screen that adds nothing to BaseSectionsListActivity.
 */
package com.dornevan.quaratix.activities;

public class FinancialActivity extends BaseSectionsListActivity {

}
