/*
 * Keeps score records in an RMS record store, each being a long score followed by two UTF strings,
 * written by addScore. As the RecordComparator, the class makes enumerations come back sorted by
 * score, highest first. addScore writes only when isTopScore, via isHighEnough, finds the score
 * qualifies against the sorted records. The constructor opens the store, and printScores and a
 * successful addScore close it, so MainCanvas creates a fresh instance for each display.
 */
package com.dortavex.TrafficControl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordFilter;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ScoreStore implements RecordComparator,
		RecordFilter {

	/**
	 * Opened by the constructor; it stays null if opening fails.
	 */
	private RecordStore recordStore = null;

	private String recordStoreName = "Nokia1";

	/**
	 * Returns false for every record. The enumerations in this class pass a null filter rather
	 * than this object.
	 */
	public boolean matches(byte[] candidate) {
		return (false);
	}

	// Compares two records by their score only, highest score first.
	public int compare(byte[] rec1, byte[] rec2) {

		ByteArrayInputStream bais1 = new ByteArrayInputStream(rec1);
		DataInputStream in = new DataInputStream(bais1);
		ByteArrayInputStream bais2 = new ByteArrayInputStream(rec2);
		DataInputStream in2 = new DataInputStream(bais2);
		long record1 = 0;
		long record2 = 0;
		try {
			record1 = in.readLong();// First score

			record2 = in2.readLong();// Second score
		} catch (EOFException ex1) {
			System.out.println(ex1);
			ex1.printStackTrace();
		} catch (IOException ex3) {
			System.out.println(ex3);
			ex3.printStackTrace();
		}
		// For example, 120 against 80 gives PRECEDES, so 120 is listed first. A score that could
		// not be read stays 0.
		if (record1 > record2)
			return RecordComparator.PRECEDES;
		else if (record1 == record2)
			return RecordComparator.EQUIVALENT;
		else
			return RecordComparator.FOLLOWS;
	}

	public ScoreStore(MainCanvas mainCanvas) {
		try {
			// The true flag creates the store if it does not exist yet.
			this.recordStore = RecordStore.openRecordStore(
					this.recordStoreName, true);
		} catch (RecordStoreException ex) {

			System.out.println(ex);
			ex.printStackTrace();
		}
	}

	public final void addScore(long score, String name, String city) {

		System.out.println("addScore" + score);
		// A score that does not qualify returns here before anything is written.
		if (!this.isTopScore(score))
			return;

		ByteArrayOutputStream boutputStream = new ByteArrayOutputStream();
		DataOutputStream outputStream = new DataOutputStream(boutputStream);

		try {

			// Record layout is the score, then name, then city; readers must read in this order.
			outputStream.writeLong(score);
			outputStream.writeUTF(name);
			outputStream.writeUTF(city);

		} catch (IOException ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
		byte[] b = boutputStream.toByteArray();
		try {
			// Records are only ever appended, never replaced, so the store can hold more than
			// five.
			this.recordStore.addRecord(b, 0, b.length);
		} catch (RecordStoreException ex) {
			System.out.println(ex);
			ex.printStackTrace();
		}
		this.closeStore();
	}

	public final void printScores() {

		RecordEnumeration re = null;
		int index = 0;
		try {
			// Null filter, this comparator and keepUpdated set to true give every record in
			// descending score order.
			re = this.recordStore.enumerateRecords(null, this, true);
		} catch (RecordStoreException ex) {
			System.out.println("Problem In printscore" + ex);
			ex.printStackTrace();
		}
		try {
			// Walks at most five records, highest first, parsing each one and discarding the
			// values read.
			while (re != null && re.hasNextElement() && (index <= 4)) {
				int id = re.nextRecordId();
				// read the record from the record store
				byte[] data = this.recordStore.getRecord(id);
				ByteArrayInputStream bais = new ByteArrayInputStream(data);
				DataInputStream in = new DataInputStream(bais);
				try {
					in.readLong();
					in.readUTF();
					in.readUTF();
					index++;
				} catch (EOFException ex1) {
					System.out.println("Rms Problem line no 194" + ex1);
					ex1.printStackTrace();
				}
			}
		} catch (RecordStoreException ex) {
			System.out.println(ex);
			ex.printStackTrace();
		} catch (IOException ex3) {
			System.out.println(ex3);
			ex3.printStackTrace();
		}
		this.closeStore();
	}

	private boolean isHighEnough(RecordEnumeration re, long score) {
		boolean isHigh = false;
		try {
			// With fewer than five stored records any score qualifies; with 3 stored, even 0
			// returns true.
			if (this.recordStore.getNumRecords() < 5) {
				return true;
			}

			while (re.hasNextElement()) {

				int id = re.nextRecordId();
				byte[] data = this.recordStore.getRecord(id);
				ByteArrayInputStream bais = null;
				DataInputStream in = null;
				long storedScore;
				try {
					bais = new ByteArrayInputStream(data);
					in = new DataInputStream(bais);
					storedScore = in.readLong();
					in.readUTF();
					in.readUTF();

					// Qualifies if it strictly beats any stored score. With stored 50, 40, 30, 20
					// and 10, a score of 15 qualifies but 10 does not.
					if (score > storedScore) {
						isHigh = true;
					}
				} catch (EOFException ex1) {
					System.out.println("line no 272" + ex1);
					ex1.printStackTrace();
				}
			}
		} catch (RecordStoreException ex) {
			System.out.println(ex);
			ex.printStackTrace();
		} catch (IOException ex3) {
			System.out.println(ex3);
			ex3.printStackTrace();
		}
		return isHigh;
	}

	private boolean isTopScore(long score) {
		RecordEnumeration re = null;
		boolean isHigh = false;
		try {
			re = this.recordStore.enumerateRecords(null, this, true);
			isHigh = this.isHighEnough(re, score);
		} catch (RecordStoreException ex) {
			System.out.println("Problem In printscore" + ex);
			ex.printStackTrace();
		}
		return isHigh;
	}

	/**
	 * Errors on close are only printed.
	 */
	private void closeStore() {

		try {
			this.recordStore.closeRecordStore();

		} catch (RecordStoreException ex) {
			System.out.println("Exeption hai resetscor me       " + ex);
		}
	}
}
