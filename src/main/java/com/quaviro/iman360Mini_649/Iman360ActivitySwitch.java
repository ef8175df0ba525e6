/*
 * Static helpers that start other activities from a given Activity. They can open the email
 * chooser, the SMS composer, a URL viewer or the home screen, or start an app activity chosen by a
 * MSG_SWITCH_TO_ code. Each helper does nothing when the source activity is null. When asked to,
 * it finishes that activity only after startActivity returns without throwing.
 */
package com.quaviro.iman360Mini_649;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class Iman360ActivitySwitch
{
	/***
	 * receiverAddresses as format: addr1@mail.example;addr2@mail.example
	 * 
	 * @param emailAddresses
	 * @param subject
	 * @param msg
	 * @param finishCurrentActivity
	 */
	public static void switchToEmailView(Activity from, String emailAddresses,
			String subject, String msg, boolean finishCurrentActivity)
	{
		if (from != null)
		{
			// At least one of the three values must be non-null, otherwise no intent is sent.
			if (emailAddresses != null || subject != null || msg != null)
			{
				Intent emailintent = new Intent(Intent.ACTION_SEND);
				emailintent.setType("text/plain");

				if (emailAddresses != null)
				{
					// The recipients go as a string array, one address per ';' separated part.
					emailintent.putExtra(Intent.EXTRA_EMAIL,
							emailAddresses.split(";"));
				}

				if (subject != null)
				{
					emailintent.putExtra(Intent.EXTRA_SUBJECT, subject);
				}

				if (msg != null)
				{
					emailintent.putExtra(Intent.EXTRA_TEXT, msg);
				}

				try
				{
					// The chooser lets the user pick among apps that handle a text/plain send.
					from.startActivity(Intent.createChooser(emailintent,
							"Email:"));
					if (finishCurrentActivity)
					{
						from.finish();
					}
				}
				catch (ActivityNotFoundException ex)
				{
					// When no app handles the intent, a short toast appears and the current
					// activity is not finished.
					String unsupportedHint = from.getResources().getString(R.string.unsupported_operation);
					Toast.makeText(from,
							unsupportedHint,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public static void switchToSMSView(Activity from, String phoneNo,
			String msg, boolean finishCurrentActivity)
	{
		if (from != null)
		{
			if (phoneNo != null || msg != null)
			{
				// For example, phone number 123 gives the URI smsto:123, and with no number the
				// URI is just smsto:.
				String url = "smsto:";
				if (phoneNo != null)
				{
					url += phoneNo;
				}

				Intent smsintent = new Intent(Intent.ACTION_SENDTO,
						Uri.parse(url));

				if (msg != null)
				{
					// The sms_body extra carries the prefilled message text.
					smsintent.putExtra("sms_body", msg);
				}

				try
				{
					from.startActivity(smsintent);
					if (finishCurrentActivity)
					{
						from.finish();
					}
				}
				catch (ActivityNotFoundException ex)
				{
					String unsupportedHint = from.getResources().getString(R.string.unsupported_operation);
					Toast.makeText(from,
							unsupportedHint,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	public static void switchToURLView(Activity from, String url, String type,
			boolean finishCurrentActivity)
	{
		if (from != null && url != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (type != null)
			{
				// setType alone would clear the data uri
				intent.setDataAndType(intent.getData(), type);// such as "image/png" etc
			}
			// No ActivityNotFoundException is caught here, so it propagates to the caller.
			from.startActivity(intent);
			if (finishCurrentActivity)
			{
				from.finish();
			}
		}
	}

	public static void switchToURLView(Activity from, String url,
			boolean finishCurrentActivity)
	{
		if (from != null && url != null)
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			from.startActivity(intent);
			if (finishCurrentActivity)
			{
				from.finish();
			}
		}
	}

	/**
	 * These codes are passed as 'to' to switchToView. Only 1, 2, 8, 9, 12 and 13 are handled
	 * there, and any other code does nothing.
	 */
	public static final int MSG_SWITCH_TO_PULLTOREFRESH_VIEW = 100;
	public static final int MSG_SWITCH_TO_COMICBOOK_VIEW = 1;
	public static final int MSG_SWITCH_TO_INDEX_VIEW = 2;
	public static final int MSG_SWITCH_TO_COMICCAT_VIEW = 3;
	public static final int MSG_SWITCH_TO_SEARCH_VIEW = 4;
	public static final int MSG_SWITCH_TO_MOREAPP_VIEW = 5;
	public static final int MSG_SWITCH_TO_ABOUTUS_VIEW = 6;
	public static final int MSG_SWITCH_TO_MYSPACE_VIEW = 7;
	public static final int MSG_SWITCH_TO_COMICREAD_VIEW = 8;
	public static final int MSG_SWITCH_TO_COMICREAD_HELP_VIEW = 9;
	public static final int MSG_SWITCH_TO_MYREAD_VIEW = 10;
	public static final int MSG_SWITCH_TO_COPYLEFT_VIEW = 11;
	public static final int MSG_SWITCH_TO_IMAN360_WEBSITE_VIEW = 12;
	public static final int MSG_SWITCH_TO_APPLICATION_HOME_SCREEN = 13;

	/***
	 * defined in the Iman360ActivitySwitch
	 * 
	 * @param from
	 * @param to
	 * @param finishCurrentActivity
	 */
	public static void switchToView(Activity from, int to,
			Bundle bundle, boolean finishCurrentActivity)
	{

		if (from != null)
		{
			Class toClass = null;

			switch (to)
			{
			case MSG_SWITCH_TO_APPLICATION_HOME_SCREEN:
			{
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				// The home intent carries NEW_TASK. toClass stays null here, so the explicit-class
				// block below is skipped.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				from.startActivity(intent);
				if (finishCurrentActivity)
				{
					from.finish();
				}
			}
				break;
			case MSG_SWITCH_TO_COMICREAD_HELP_VIEW:
				toClass = Iman360ComicReadHelpActivity.class;
				break;
			case MSG_SWITCH_TO_COMICREAD_VIEW:
				toClass = Iman360ComicReadActivity.class;
				break;
			case MSG_SWITCH_TO_COMICBOOK_VIEW:
				toClass = Iman360ComicbookActivity.class;
				break;
			case MSG_SWITCH_TO_INDEX_VIEW:
				toClass = Iman360IndexTabActivity.class;
				break;
			case MSG_SWITCH_TO_IMAN360_WEBSITE_VIEW:
				toClass = Iman360WebsiteActivity.class;
				break;
			default:
				break;
			}

			// Any bundle extras are copied into an explicit intent for the chosen activity class.
			if (toClass != null)
			{
				Intent intent = new Intent();
				if (bundle != null)
				{
					intent.putExtras(bundle);
				}
				intent.setClass(from, toClass);
				from.startActivity(intent);
				if (finishCurrentActivity)
				{
					from.finish();
				}
			}
		}
	}
}
