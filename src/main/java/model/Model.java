/*
 * Holds the loaded programs in order and uses two index pointers to track the current program and
 * the current video within it. Questions about the current program are answered by indexing into
 * that list. Some state is static and so shared by every Model: the player state, the current
 * program data, the video time, the pause and fullscreen flags, the go-to-post list and the
 * stacks. Constructing a Model resets its own list and pointers and also replaces the shared
 * stacks.
 */
package model;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONObject;

import stacks.Stacks;

import utils.Utils;

public class Model {

	public final String TAG = this.getClass().getSimpleName();

	public static boolean GO_TO_POST_WORK = false;
	public static ArrayList<String> goToPostNotAllowedList = new ArrayList<String>();

	public Integer bulkId = 0;
	public static PlayerState playerState;
	public ArrayList<ProgramData> programList;
	public static ProgramData currentProgramData;
	public ProgramData nextProgramData = null;

	public static long currentVideoTime = 0;

	public int currentProgramPointer = 0;
	public int currentVideoPointer = 0;

	public boolean programPlaying = false;

	public static Stacks stacks = new Stacks();

	public static Boolean isVideoPaused = false;
	public static boolean isVideoFullscreen = false;

	public Model() {
		bulkId = 0;
		programList = new ArrayList<ProgramData>();

		nextProgramData = null;
		currentProgramPointer = 0;
		currentVideoPointer = 0;

		programPlaying = false;
		// stacks is static, so this discards the stacks any earlier Model was using.
		stacks = new Stacks();
	}

	/***************************************************************************************************************
	 * Program
	 * functions 
	 * ************************************************************************
	 * * * *
	 */

	public String get_current_program_code() {
		// Requires a non-empty program list, since get_current_program returns null otherwise.
		return get_current_program().get_code();
	}

	public String get_current_program_extra_details() {
		return get_current_program().channel.extraDetails;
	}
	
	public String get_current_program_url() {
		return get_current_program().channel.url;
	}

	public ArrayList<State> get_current_program_states() {
		if (get_current_program() != null) {
			return get_current_program().get_program_style().get_states();
		}
		return null;
	}

	public Boolean is_current_program_playing() {
		if (get_current_program() != null) {
			return get_current_program().is_program_started();
		}
		return false;
	}

	public void set_current_program_started(Boolean playing_status) {
		// The playing flag is kept both on the program and here; with no current program, neither
		// changes.
		if (get_current_program() != null) {
			get_current_program().set_program_playing(playing_status);
			programPlaying = playing_status;
		}
	}

	public String get_current_program_refresh_url() {
		if (get_current_program() != null) {
			return get_current_program().get_program_style()
					.get_refresh_url();
		}
		return null;
	}

	/***************************************************************************************************************
	 * Shared functions 
	 * ************************************************************************
	 * * * *
	 */

	public void refresh_stacks(JSONObject json_stacks) {
		// Logs both pointers, then hands the JSON to the shared stacks.
		Log.d(TAG + ("- currentProgramPointer"),
				String.valueOf(currentProgramPointer));
		Log.d(TAG + ("- currentVideoPointer"),
				String.valueOf(currentVideoPointer));

		stacks.refresh(json_stacks);

	}

	public Stacks get_stacks() {
		return stacks;
	}

	public ProgramData get_current_program() {
		// Returns null only for an empty list; a pointer past the end makes ArrayList.get throw
		// IndexOutOfBoundsException.
		if (programList.isEmpty())
			return null;
		else
			return programList.get(currentProgramPointer);
	}

	public void add_program_to_list(ProgramData programData) {
		programList.add(programData);
	}

	public int get_current_video_pointer() {
		return currentVideoPointer;
	}

	public void set_current_clip_pointer(int clipPointer) {
		this.currentVideoPointer = clipPointer;
	}

	public Boolean increment_video_pointer() {
		currentVideoPointer++;
		Log.i(TAG, "increment_video_pointer");
		// Wraps at the end: with 3 videos and the pointer at 2, it becomes 3, equals the size,
		// resets to 0 and returns false. Starting from 0 or 1, it returns true.
		if (currentVideoPointer == get_videos().size()) {
			currentVideoPointer = 0;
			return false;
		} else
			return true;
	}

	public void deincrement_current_clip_pointer() {
		currentVideoPointer--;
	}

	public boolean is_program_playing() {

		return programPlaying;
	}

	public void set_program_playing(boolean b) {
		programPlaying = b;
	}

	public ArrayList<Video> get_videos() {
		ArrayList<Video> videos;
		// A program pointer at or past the end of the list yields null with a logged error instead
		// of an exception.
		if (programList.size() <= currentProgramPointer) {
			Utils.logE(TAG, "program number " + currentProgramPointer
					+ " not exist");
			videos = null;
		} else {

			videos = programList.get(currentProgramPointer).get_videos();
		}
		return videos;
	}

	public Video get_current_video() throws Exception {

		// Unlike get_videos, this indexes both lists directly, so an out-of-range pointer throws
		// IndexOutOfBoundsException.
		ProgramData program = programList.get(currentProgramPointer);
		ArrayList<Video> videos = program.get_videos();
		Video video = videos.get(currentVideoPointer);

		return video;
	}

	public int get_bulkId() {
		return bulkId;
	}

	public void set_bulkId(int bulkId) {
		this.bulkId = bulkId;
	}

}
