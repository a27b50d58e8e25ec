/*
 * Defers a tap: when run, it asks the given MailDetailViewFragment's invitees fragment to handle
 * it, passing that fragment's current activity.
 */
package com.zoho.inbox.insight.fragments;

class FabClickRunnable implements Runnable {
    final MailDetailViewFragment mailDetailFragment;

    FabClickRunnable(MailDetailViewFragment mailDetailFragment) {
        this.mailDetailFragment = mailDetailFragment;
    }

    @Override
    public void run() {
        mailDetailFragment.getInviteesFragment().getFabClick(mailDetailFragment.getActivity());
    }
}
