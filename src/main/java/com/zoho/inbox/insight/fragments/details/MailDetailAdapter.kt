/*
 * Supplies the rows of a mail detail list: one row per mail in a conversation thread, or a single
 * row when the conversation count is 1 or less. Every lookup goes through the fragment's shared
 * mListener and reads the mail at fragment.mPosition again on each call instead of keeping it.
 * Each row's WebDetailView is bound with an anonymous listener. That listener supplies content,
 * stream and thread answers and handles deletion, which touches the conversation count, the thread
 * id string, saved-list database rows and the fragment's conversation view. Exceptions are caught
 * throughout, so a failure leaves a row empty or partly bound rather than crashing.
 */
package com.zoho.inbox.insight.fragments.details

import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.zoho.inbox.insight.R
import com.zoho.inbox.insight.fragments.details.ZMailDetailFragment.Companion.mListener
import com.zoho.inbox.insight.persistance.DatabaseHandler
import com.zoho.inbox.insight.pojos.MailPojo
import com.zoho.inbox.insight.utilities.Utils

class MailDetailAdapter(val fragment: ZMailDetailFragment) : BaseAdapter() {
	/**
	 * Returns the threaded mail list size when the conversation count exceeds 1, otherwise 1. With
	 * no listener, or if any call throws, it returns 0. Example: count 3 with three threaded mails
	 * gives 3, while count 1 gives 1 whatever the list holds.
	 */
	override fun getCount(): Int {
		var count = 0
		try {
			if (mListener != null) {
				count = if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1) mListener!!.getMailPojo(fragment.mPosition).getThreadedMails().size else 1
			}
		} catch (e: Exception) {
		}

		return count
	}

	/**
	 * The item is just its position, because rows fetch their data through mListener.
	 */
	override fun getItem(pos: Int): Any {
		return pos
	}

	override fun getItemId(pos: Int): Long {
		return pos.toLong()
	}

	/**
	 * Reuses the recycled view when one is passed, otherwise inflates a new one. If inflation
	 * fails, convertView stays null, the !! below throws, the outer catch swallows it, and null is
	 * returned.
	 */
	override fun getView(position: Int, view: View?, parent: ViewGroup): View? {
		var convertView = view
		if (convertView == null)
			try {
				convertView = fragment.layoutInflater.inflate(R.layout.thread_web_holder_item, parent, false)
			} catch (e: Exception) {
			}

		try {
			val detailView = convertView!!.findViewById<WebDetailView>(R.id.thread_item)
			if (mListener != null) {
				mListener!!.getMailPojo(fragment.mPosition).getThreadedMails()
				// A single mail is always shown expanded; thread items keep their own state
				val isExpanded = if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1) {
					if (mListener!!.getMailPojo(fragment.mPosition).getThreadedMails() != null) (mListener!!.getMailPojo(fragment.mPosition).getThreadedMails().get(position) as MailPojo).isExpanded() else false
				} else true
				// The listener keeps no state of its own and re-reads the mail at
				// fragment.mPosition on every call. So a change such as deleteMails lowering the
				// count alters every later answer.
				detailView.onBind(object : WebDetailView.IWebHolderListener {
					override fun getIActivity(): FragmentActivity? {
						return fragment.activity
					}

					// Without streams, the entity id is an empty string, while the group and
					// account ids below are null.
					override fun getEntityId(): String? {
						if (mListener!!.getMailPojo(fragment.mPosition).getStreams() != null)
							return mListener!!.getMailPojo(fragment.mPosition).getStreams().id
						else
							return ""
					}

					override fun getGroupId(): String? {
						if (mListener!!.getMailPojo(fragment.mPosition).getStreams() != null)
							return mListener!!.getMailPojo(fragment.mPosition).getStreams().group.id
						else
							return null
					}

					override fun getAccid(): String? {
						if (mListener!!.getMailPojo(fragment.mPosition).getStreams() != null)
							return mListener!!.getMailPojo(fragment.mPosition).getStreams().accid
						else
							return null
					}

					override fun isStreamed(): Boolean {
						return mListener!!.getMailPojo(fragment.mPosition).isStreamed
					}

					// For a thread, pos indexes the threaded mail list. For a single mail, pos is
					// ignored and the parent mail itself is returned. Example: count 2 and pos 1
					// gives threaded mail 1.
					override fun getMailPojo(pos: Int): MailPojo? {
						var pojo: MailPojo? = null
						if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1) {
							if (mListener!!.getMailPojo(fragment.mPosition).getThreadedMails() != null) {
								pojo = mListener!!.getMailPojo(fragment.mPosition).getThreadedMails().get(pos) as MailPojo?
							}
						} else {
							pojo = mListener!!.getMailPojo(fragment.mPosition)
						}
						return pojo
					}

					// For a single mail, the content comes from the listener's getMailData rather
					// than from the pojo's mailContent.
					override fun getMailData(pos: Int): String? {
						return if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1)
							(mListener!!.getMailPojo(fragment.mPosition).getThreadedMails().get(pos) as MailPojo).mailContent
						else
							mListener!!.getMailData(fragment.mPosition)
					}

					// A single mail stores content through the listener, and a thread item writes
					// to its threaded pojo's mailContent. If checking the count throws, nothing is
					// written, and a failed thread write is silently ignored.
					override fun setMailData(pos: Int, content: String) {
						try {
							if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() <= 1) {
								mListener!!.setMailsData(fragment.mPosition, content)
								return
							}
						} catch (e: Exception) {
							e.printStackTrace()
							return
						}

						try {
							val pojo = mListener!!.getMailPojo(fragment.mPosition).getThreadedMails().get(pos) as MailPojo
							pojo.mailContent = content
						} catch (e: Exception) {
						}

					}

					override fun isThread(): Boolean {
						return mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1
					}

					// Returns true when the count is 1 or less or the lookup throws, and false for
					// a thread.
					override fun isThreadSingleItem(pos: Int): Boolean {
						println("Remove====>>>>Conversation isThreadSingleItem")
						var threadSingleItems = true
						try {
							if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1) {
								threadSingleItems = mListener!!.getMailPojo(fragment.mPosition).getConversationCount() == 1 && pos == 0
							}
						} catch (e: Exception) {
						}

						return threadSingleItems
					}

					override fun isSavedList(pos: Int): Boolean {
						return mListener!!.isSavedList()
					}

					// The deleted mail is fetched before the count is lowered, because getMailPojo
					// picks thread or single by the count. With a count of 2 falling to 1, a later
					// fetch would return the parent mail instead of the thread item.
					override fun deleteMails(pos: Int) {
						println("Remove====>>>>Conversation deleteMails===>>>" + mListener!!.getMailPojo(fragment.mPosition).getConversationCount())
						// The deleted mail: the thread's mail at pos, or the mail itself when single.
						val mail = getMailPojo(pos)
						try {
							mListener!!.getMailPojo(fragment.mPosition).setConversationCount(mListener!!.getMailPojo(fragment.mPosition).getConversationCount() - 1)
							println("Remove====>>>>Conversation deleteMails===1")
							try {
								// Removes the deleted mail's message id from the parent's stored
								// thread id string. If the mail is null or the conversion throws,
								// the ids stay unchanged and deletion goes on.
								val threadmailids = Utils.stringToList(mListener!!.getMailPojo(fragment.mPosition).getThreadMailIds())
								threadmailids.remove(mail!!.getMessageId())
								println("Remove====>>>>Conversation deleteMails2")
								mListener!!.getMailPojo(fragment.mPosition).setThreadMailIds(Utils.listToString(threadmailids))
							} catch (e: Exception) {
								println("Remove====>>>>Conversation deleteMails3")
								e.printStackTrace()
							}

							// For saved lists, the parent's row takes the new count. The deleted
							// mail's own row is removed unless it is the parent, whose row still
							// holds that count.
							if (mListener!!.isSavedList()) {
								println("Remove====>>>>Conversation deleteMails4")
								DatabaseHandler.getInstance().updateRecord("read_off_line_mails", "read_offline_message_id", mListener!!.getMailPojo(fragment.mPosition).getMessageId(), "read_offline_conversation_count", mListener!!.getMailPojo(fragment.mPosition).getConversationCount())
								if ((mListener!!.getMailPojo(fragment.mPosition)).getMessageId() != mail!!.getMessageId()) {
									println("Remove====>>>>Conversation deleteMails5")
									DatabaseHandler.getInstance().deleteRecord("read_off_line_mails", arrayOf("read_offline_message_id"), arrayOf(mail.getMessageId()))
								}
							}
						} catch (e: Exception) {
							e.printStackTrace()
						}

						println("Remove====>>>>Conversation deleteMails6")
						// A remaining count above 0 drops just the row; a count of 0 also removes
						// the mail from the listener.
						if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 0) {
							fragment.mConversationView!!.removeItem(pos)
							println("Remove====>>>>Conversation")
						} else {
							println("Remove====>>>>Conversation deleteMails7")
							// A negative count passes neither branch, so the view and listener are
							// left unchanged. Example: a single mail going from 1 to 0 is removed
							// from the listener and its row dropped.
							if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() == 0) {
								mListener!!.removeMail(fragment.mPosition)
								fragment.mConversationView!!.removeItem(pos)
								println("Remove====>>>>Conversation mListener!!.removeMail")
							}

						}
					}

					// Height changes on expansion are ignored.
					override fun onExpand(view: View, height: Int) {
					}
				}, fragment.activity, position, mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1, isExpanded)
				// A single mail (count 1 or less) always expands; a thread takes the state from
				// the threaded mail at this position.
				if (mListener!!.getMailPojo(fragment.mPosition).getConversationCount() > 1) {
					if ((mListener!!.getMailPojo(fragment.mPosition).getThreadedMails().get(position) as MailPojo).isExpanded()) {
						(mListener!!.getMailPojo(fragment.mPosition).getThreadedMails().get(position) as MailPojo).setExpanded(true)
						detailView.onExpand()
					} else {
						detailView.onCollapse()
					}
				} else {
					detailView.onExpand()
				}
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
		return convertView
	}

}
