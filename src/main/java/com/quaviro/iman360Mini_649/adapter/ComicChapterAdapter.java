/*
 * Lists a comic book's chapters and lets each row download, read or delete its chapter, showing
 * download progress in the row. A static map keyed by chapter holds one download task per chapter,
 * shared by all adapters, and those tasks run one at a time, each finished task starting the next
 * waiting one. A single polling thread per adapter copies each watched task's percentage into its
 * row's progress bar. When a task reaches 100, the thread posts work to the UI thread that checks
 * the files, swaps the row's buttons and removes the task from the map so the chapter can be
 * downloaded again.
 */
package com.quaviro.iman360Mini_649.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quaviro.ImageViewProgressBar;
import com.quaviro.iman360Mini_649.Iman360ActivitySwitch;
import com.quaviro.iman360Mini_649.R;
import com.quaviro.iman360Mini_649.comic.BookCity;
import com.quaviro.iman360Mini_649.comic.BookShelf;
import com.quaviro.iman360Mini_649.comic.ComicChapter;
import com.quaviro.iman360Mini_649.comic.ComicPage;
import com.quaviro.iman360Mini_649.config.Iman360Config;
import com.quaviro.iman360Mini_649.service.Iman360NetworkService;
import com.quaviro.iman360Mini_649.util.Iman360Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class ComicChapterAdapter extends BaseAdapter {
	protected ArrayList<ComicChapter> data = null;
	protected OnClickListener comicChapterDeleteBtnOnClick = null;
	/**
	 * Static, so a download started from one adapter still shows, and is not started twice, when a
	 * new adapter binds the same chapter. An entry stays until the watcher's UI callback removes
	 * it.
	 */
	protected static Hashtable<ComicChapter, DownloadChapterAsyncTask> chapterPagesDownloadAsyncTaskMap = new Hashtable<ComicChapter, DownloadChapterAsyncTask>();
	/**
	 * Created on the thread that builds the adapter, so the watcher's finish callbacks run on that
	 * thread's looper.
	 */
	protected Handler downloadHandler = new Handler();
	protected DownloadProgressDaemonThread daemonThread = null;

	public ComicChapterAdapter(Context context, ArrayList<ComicChapter> _data, OnClickListener comicChapterDeleteBtnOnClick) {
		data = _data;
		this.comicChapterDeleteBtnOnClick = comicChapterDeleteBtnOnClick;
	}

	@Override
	public int getCount() {
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Wraps the position by the list size, so position 7 in a list of 5 gives item 2.
		return data != null ? data.get(position % data.size()) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_book_chapter, null);
			holder = new ViewHolder();

			holder.comicChapterLinearlayout = (LinearLayout) convertView.findViewById(R.id.comic_book_chapter_layout);
			holder.comicChapterDeleteBtn = (ImageButton) convertView.findViewById(R.id.comic_book_chapter_delete_btn);
			holder.chapterNameText = (TextView) convertView.findViewById(R.id.comic_book_chapter_title_text);
			holder.chapterReadBtn = (ImageButton) convertView.findViewById(R.id.comic_book_chapter_readnow_btn);
			holder.chapterDownloadBtn = (ImageButton) convertView.findViewById(R.id.comic_book_chapter_download_btn);
			holder.chapterDownloadPb = (ImageViewProgressBar) convertView.findViewById(R.id.comic_book_chapter_download_progressbar);
			holder.readMarkTextView = (TextView) convertView.findViewById(R.id.comic_book_chapter_readmark);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind, not only on inflate, so a recycled row always gets the small progress
		// bar look.
		holder.chapterDownloadPb.setBgResourceIndex(R.drawable.progressbar_bg_small);
		holder.chapterDownloadPb.setGoBarLeftResourceIndex(R.drawable.progressbar_go_left_small);
		holder.chapterDownloadPb.setGoBarMidResourceIndex(R.drawable.progressbar_go_mid_small);
		holder.chapterDownloadPb.setGoBarRightResourceIndex(R.drawable.progressbar_go_right_small);
		holder.chapterDownloadPb.setShowPercentage(true);

		ComicChapter chapter = data.get(position % data.size());
		holder.chapterNameText.setText(chapter.chapterName);
		holder.chapterDownloadBtn.setOnClickListener(chapterDownloadListener);

		// When the cached rank is -1, the saved read mark is loaded from cache and the rank read
		// again for the text.
		if (chapter.getCurrentPageSortRank() != -1 || chapter.loadReadPageMarkCache()) {
			holder.readMarkTextView.setText("您最近已阅读到" + chapter.getCurrentPageSortRank() + "页.");
			holder.readMarkTextView.setVisibility(TextView.VISIBLE);
		} else {
			holder.readMarkTextView.setVisibility(TextView.GONE);
		}

		// Each control is hidden first because a recycled row may still show the state of another
		// chapter. The delete button is INVISIBLE so it keeps its space in the layout.
		holder.chapterDownloadPb.setVisibility(View.GONE);
		holder.chapterReadBtn.setVisibility(View.GONE);
		holder.chapterDownloadBtn.setVisibility(View.GONE);
		holder.comicChapterDeleteBtn.setVisibility(View.INVISIBLE);

		// The verified result is stored on the chapter so later binds skip the file check.
		if (chapter.isPagesDownloaded || chapter.verifyComicPagesDownloaded(true)) {
			chapter.isPagesDownloaded = true;
			holder.chapterReadBtn.setVisibility(View.VISIBLE);

			// The chapter open in the reader cannot be deleted.
			if (chapter.id != BookShelf.currentComicBookChapterID) {
				holder.comicChapterDeleteBtn.setVisibility(View.VISIBLE);
			}
		} else {
			// A task in the map means a download is queued or running, so the row shows progress
			// instead of the download button and is handed to the watcher.
			DownloadChapterAsyncTask downloadAsycTask = chapterPagesDownloadAsyncTaskMap.get(chapter);

			if (downloadAsycTask != null) {
				if (daemonThread == null) {
					daemonThread = new DownloadProgressDaemonThread();
					daemonThread.start();
				}

				holder.chapterDownloadPb.setVisibility(View.VISIBLE);
				daemonThread.addWatchTask(downloadAsycTask, holder.chapterReadBtn, holder.chapterDownloadPb, holder.chapterDownloadBtn);
			} else {
				holder.chapterDownloadBtn.setVisibility(View.VISIBLE);
				// The download listener reads the chapter back from this tag.
				holder.chapterDownloadBtn.setTag(chapter);
			}
		}

		holder.chapterReadBtn.setTag(chapter);
		holder.chapterReadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ComicChapter chatper = (ComicChapter) v.getTag();

				// Opens the reader only if the chapter has an owner book and its pages can be
				// loaded from cache.
				if (chatper != null && chatper.ownerBook != null && chatper.isPagesLoadableFromCache()) {
					Bundle bundle = new Bundle();
					bundle.putInt("bookID", chatper.ownerBook.id);
					bundle.putInt("chapterID", chatper.id);
					Iman360ActivitySwitch.switchToView((Activity) v.getContext(), Iman360ActivitySwitch.MSG_SWITCH_TO_COMICREAD_VIEW, bundle, false);
				}
			}
		});

		if (comicChapterDeleteBtnOnClick != null) {
			holder.comicChapterDeleteBtn.setTag(chapter);
			holder.comicChapterDeleteBtn.setOnClickListener(comicChapterDeleteBtnOnClick);
		}

		return convertView;
	}

	/**
	 * Looks up the other row controls through the button's parent, so the download button must sit
	 * directly in a FrameLayout that also holds the progress bar and read button.
	 */
	protected OnClickListener chapterDownloadListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			FrameLayout parentFrameLayout = (FrameLayout) v.getParent();
			v.setVisibility(View.INVISIBLE);

			ImageViewProgressBar progressBar = (ImageViewProgressBar) parentFrameLayout.findViewById(R.id.comic_book_chapter_download_progressbar);
			ImageButton chapterReadNowBtn = (ImageButton) parentFrameLayout.findViewById(R.id.comic_book_chapter_readnow_btn);
			ImageButton chapterDownloadBtn = (ImageButton) parentFrameLayout.findViewById(R.id.comic_book_chapter_download_btn);
			progressBar.setVisibility(View.VISIBLE);
			ComicChapter chapter = (ComicChapter) v.getTag();

			// At most one task per chapter. A repeated tap reuses the queued task and only
			// re-registers the row with the watcher.
			if (!chapterPagesDownloadAsyncTaskMap.containsKey(chapter)) {
				DownloadChapterAsyncTask downloadTask = new DownloadChapterAsyncTask(chapter);
				chapterPagesDownloadAsyncTaskMap.put(chapter, downloadTask);
			}

			boolean stillRun = false;
			DownloadChapterAsyncTask nextAsyncTask = null;

			// Keeps downloads one at a time: if any task is STARTED or FINISHING nothing new is
			// executed; otherwise the first UNKNOWN task found is executed. A task is only
			// executed while UNKNOWN, and execute sets it to STARTED at once, so no task is
			// executed twice.
			if (chapterPagesDownloadAsyncTaskMap.size() >= 1) {
				Collection<DownloadChapterAsyncTask> ongoingTasks = chapterPagesDownloadAsyncTaskMap.values();
				Iterator<DownloadChapterAsyncTask> iter = ongoingTasks.iterator();

				while (iter.hasNext()) {
					DownloadChapterAsyncTask asyncTask = iter.next();

					if (asyncTask.status != DownloadChapterAsyncTask.STATUS_FINISHED) {
						if (asyncTask.status == DownloadChapterAsyncTask.STATUS_STARTED || asyncTask.status == DownloadChapterAsyncTask.STATUS_FINISHING) {
							stillRun = true;
							break;
						} else if (asyncTask.status == DownloadChapterAsyncTask.STATUS_UNKNOWN) {
							if (nextAsyncTask == null) {
								nextAsyncTask = asyncTask;
							}
						}
					}
				}
			}

			if (!stillRun && nextAsyncTask != null) {
				nextAsyncTask.execute((String[]) null);
			}

			if (daemonThread == null) {
				daemonThread = new DownloadProgressDaemonThread();
				daemonThread.start();
			}

			// Reads the task back from the map, so a tap on a chapter that already had a task
			// watches that existing task.
			DownloadChapterAsyncTask downloadTask = chapterPagesDownloadAsyncTaskMap.get(chapter);
			daemonThread.addWatchTask(downloadTask, chapterReadNowBtn, progressBar, chapterDownloadBtn);
		}
	};

	static class ViewHolder {
		LinearLayout comicChapterLinearlayout;
		ImageButton comicChapterDeleteBtn;
		TextView chapterNameText;
		ImageButton chapterReadBtn;
		ImageButton chapterDownloadBtn;
		ImageViewProgressBar chapterDownloadPb;
		TextView readMarkTextView;
	}

	/**
	 * One chapter's page download. Status moves UNKNOWN, STARTED, FINISHING, FINISHED; percent is
	 * read by the watcher thread without locking and reaching 100 is what ends the watch.
	 */
	class DownloadChapterAsyncTask extends AsyncTask<String, Integer, String> {
		public static final int STATUS_UNKNOWN = -1;
		public static final int STATUS_STARTED = 0;
		public static final int STATUS_FINISHING = 1;
		public static final int STATUS_FINISHED = 2;

		ComicChapter chapter = null;
		public int percent = 0;
		public int status = STATUS_UNKNOWN;

		public DownloadChapterAsyncTask(ComicChapter chapter) {
			this.chapter = chapter;
		}

		@Override
		protected void onPreExecute() {
			// Set on execute, on the UI thread, so a tap that comes before the worker thread runs
			// sees the task as started and does not execute it again.
			status = STATUS_STARTED;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				if (chapter != null) {
					// Page metadata is fetched first when the chapter has not loaded its page list
					// yet.
					if (!chapter.isPagesLoaded) {
						BookCity.getInstance().retrieveComicBookChapterPages(chapter, null);
					}

					int pagesCount = chapter.getComicPagesCount();

					for (int i = 0; i < pagesCount; i++) {
						ComicPage page = chapter.getComicPageByIndex(i);
						
						String pageDrawableCachePath = page.getDrawableCachePath();
						File fh = Iman360Util.testifyFile(pageDrawableCachePath);
						
						// A page is downloaded only if it has no drawable in memory and its cache
						// file is missing or under 10 bytes. Pages already on disk are skipped, so
						// a later retry resumes where the last one stopped.
						if (page != null && page.getPageDrawable() == null
								&& (fh == null || fh.length() < 10)) {
							boolean downloadOkay = false;
							// Each page gets up to the configured number of tries; if that number
							// is zero or less no request is made and the page counts as failed.
							int tryTimes = Iman360Config.downloadFailureRetryTimes;
							
							while (tryTimes-- > 0 && !downloadOkay) {
								downloadOkay = Iman360NetworkService.getInstance().downloadImage(
										page.pageDrawableURL, pageDrawableCachePath);
							}

							// A failed page's partial file is deleted so the size test treats it
							// as missing next time.
							if (!downloadOkay) {
								fh = Iman360Util.testifyFile(pageDrawableCachePath);
								
								if (fh != null) {
									Iman360Util.removeFile(fh);
								}
							}
						}

						// Integer division: page 3 of 8 gives 3 * 100 / 8 = 37. Failed pages still
						// advance the percentage.
						percent = (i + 1) * 100 / pagesCount;
					}

					// Also covers a chapter with zero pages, where the loop never runs.
					percent = 100;
					status = STATUS_FINISHING;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Also on an exception, so the watch ends and the chapter can be tried again.
				percent = 100;
			}
			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {

				// Chains the downloads: when this task ends, the first other task still UNKNOWN is
				// started, unless another one is already STARTED or FINISHING. The watcher may
				// already have removed this task from the map, so one task left may be the next.
				if (ComicChapterAdapter.chapterPagesDownloadAsyncTaskMap.size() > 0) {
					Collection<DownloadChapterAsyncTask> ongoingTasks = chapterPagesDownloadAsyncTaskMap.values();
					Iterator<DownloadChapterAsyncTask> iter = ongoingTasks.iterator();
					DownloadChapterAsyncTask nextTask = null;

					while (iter.hasNext()) {
						DownloadChapterAsyncTask asyncTask = iter.next();

						if (asyncTask == this) {
							continue;
						}

						if (asyncTask.status != DownloadChapterAsyncTask.STATUS_FINISHED) {
							if (asyncTask.status == DownloadChapterAsyncTask.STATUS_STARTED || asyncTask.status == DownloadChapterAsyncTask.STATUS_FINISHING) {
								break;
							}

							if (nextTask == null) {
								nextTask = asyncTask;
							}
						}
					}

					if (nextTask != null) {
						nextTask.execute((String[]) null);
					}
				}

				// Set after the chaining scan, so that scan sees this task as neither running nor
				// waiting only because it skips itself.
				status = STATUS_FINISHED;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/*
	 * 
	 * Daemon Thread
	 */
	class DownloadProgressDaemonThread extends Thread {
		/**
		 * Maps each watched task to the three row views it updates. Adding a task again replaces
		 * its earlier views, so only the most recently bound row is updated.
		 */
		public Hashtable<DownloadChapterAsyncTask, ViewHolder> downloadAsyncTaskViewHolderMap = new Hashtable<DownloadChapterAsyncTask, ViewHolder>();
		protected boolean run = true;

		/**
		 * The interrupt wakes the sleep below, and the InterruptedException ends the loop.
		 * Downloads already executing are not cancelled.
		 */
		public void stopTheWatch() {
			run = false;
			this.interrupt();
		}

		public void addWatchTask(DownloadChapterAsyncTask downloadTask, ImageButton chapterReadBtn, ImageViewProgressBar chapterDownloadPb,
				ImageButton chapterDownloadBtn) {
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.chapterDownloadPb = chapterDownloadPb;
			viewHolder.chapterReadBtn = chapterReadBtn;
			viewHolder.chapterDownloadBtn = chapterDownloadBtn;

			if (downloadAsyncTaskViewHolderMap.put(downloadTask, viewHolder) != null) {
				Log.i("iman360", "duplicate view holder in comic chapter downloading.");
			}
		}

		@Override
		public void run() {
			super.run();
			try {
				// Polls every 50 ms while a task is watched and every 200 ms while idle.
				while (run) {
					if (downloadAsyncTaskViewHolderMap.size() > 0) {
						Enumeration<DownloadChapterAsyncTask> enums = downloadAsyncTaskViewHolderMap.keys();

						while (enums.hasMoreElements()) {
							final DownloadChapterAsyncTask asyncTask = enums.nextElement();
							final ViewHolder viewHolder = downloadAsyncTaskViewHolderMap.get(asyncTask);

							if (asyncTask.percent < 100) {
								viewHolder.chapterDownloadPb.setCurrentProgressValue(asyncTask.percent, true);
							} else {
								// Removed before posting, so each finished task's UI update is
								// posted once.
								downloadAsyncTaskViewHolderMap.remove(asyncTask);
								downloadHandler.post(new Runnable() {
									@Override
									public void run() {
										// After stopTheWatch no posted update touches the views.
										if (!DownloadProgressDaemonThread.this.run) {
											return;
										}

										if (DownloadProgressDaemonThread.this.run) {
											viewHolder.chapterDownloadPb.setVisibility(View.GONE);
											viewHolder.chapterDownloadBtn.setVisibility(View.GONE);
											viewHolder.chapterReadBtn.setVisibility(View.GONE);

											// Success is decided by checking the files on disk,
											// not by the task's status, since failed pages still
											// let percent reach 100. On failure the download
											// button returns with a retry toast; on success the
											// read button shows with a completion toast.
											if (!asyncTask.chapter.isPagesDownloaded && !asyncTask.chapter.verifyComicPagesDownloaded(true)) {
												viewHolder.chapterDownloadBtn.setVisibility(View.VISIBLE);
												Toast.makeText(viewHolder.chapterReadBtn.getContext(), "下载失败, 请重试! 重试将支持断点续传哦!", Toast.LENGTH_SHORT).show();
											} else {
												asyncTask.chapter.isPagesDownloaded = true;
												viewHolder.chapterReadBtn.setVisibility(View.VISIBLE);
												Toast.makeText(viewHolder.chapterReadBtn.getContext(), "下载完成", Toast.LENGTH_SHORT).show();
											}
											
											// Rebinding the list lets getView pick up the new
											// downloaded state for every row.
											ComicChapterAdapter.this.notifyDataSetChanged();
											// Removing the entry lets the next tap on this chapter
											// create a fresh task, since an AsyncTask cannot be
											// executed a second time.
											ComicChapterAdapter.chapterPagesDownloadAsyncTaskMap.remove(asyncTask.chapter);
										}
									}
								});
							}
						}

						Thread.sleep(50);
					} else {
						Thread.sleep(200);
					}
				}
			} catch (InterruptedException iex) {
				iex.printStackTrace();
			}
		}
	}

	/**
	 * Clearing the field makes the next bind or download tap start a new watcher thread.
	 */
	public void finishDownloadingPeekingDaemon() {
		if (daemonThread != null) {
			daemonThread.stopTheWatch();
			daemonThread = null;
		}
	}
}
