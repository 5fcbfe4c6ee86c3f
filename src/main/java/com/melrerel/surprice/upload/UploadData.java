/*
 * Holds one queued upload, with its photos, description, status and progress, and writes it to a
 * Parcel so the queue can save it and the task can receive it. Identity rests only on the random
 * UUID made by the no-arg constructor, so Parcel copies equal the item they came from, while two
 * items built separately never do.
 */
package com.melrerel.surprice.upload;

import android.os.Parcel;
import android.os.Parcelable;

import com.melrerel.surprice.spirit.data.Photo;
import com.telly.groundy.TaskHandler;

import java.util.ArrayList;
import java.util.UUID;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public final class UploadData implements Parcelable
{
	private final String uuid;
	/**
	 * Written to the Parcel by ordinal, so reordering the constants changes how saved queues read
	 * back.
	 */
	STATUS status = STATUS.PENDING;

	ArrayList<Photo> photos = new ArrayList<Photo>();
	int progress;
	String description;
	/**
	 * Never written to the Parcel, so it is null on any copy built by the Parcel constructor.
	 */
	TaskHandler taskHandler;

	public enum STATUS
	{
		PENDING, RUNNING, STOPPED
	}

	public UploadData()
	{
		uuid = UUID.randomUUID().toString();
	}

	/**
	 * Reads fields in the same order writeToParcel writes them: uuid, status ordinal, progress,
	 * photos, description.
	 */
	public UploadData(Parcel in)
	{
		uuid = in.readString();
		status = STATUS.values()[in.readInt()];
		progress = in.readInt();
		in.readTypedList(photos, Photo.CREATOR);
		description = in.readString();
	}

	public ArrayList<Photo> getPhotos()
	{
		return photos;
	}

	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public void setStatus(STATUS status)
	{
		this.status = status;
	}

	public void setTaskHandler(TaskHandler taskHandler)
	{
		this.taskHandler = taskHandler;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setPhotos(ArrayList<Photo> photos)
	{
		this.photos = photos;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof UploadData))
		{
			return false;
		}

		if (this == o)
		{
			return true;
		}

		UploadData rhs = (UploadData) o;

		return new EqualsBuilder().append(this.uuid, rhs.uuid).isEquals();
	}

	@Override
	public int hashCode()
	{
		return new HashCodeBuilder().append(uuid).toHashCode();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(uuid);
		dest.writeInt(status.ordinal());
		dest.writeInt(progress);
		dest.writeTypedList(photos);
		dest.writeString(description);
	}

	public static final Creator<UploadData> CREATOR = new Creator<UploadData>()
	{
		@Override
		public UploadData createFromParcel(Parcel in)
		{
			return new UploadData(in);
		}

		@Override
		public UploadData[] newArray(int size)
		{
			return new UploadData[size];
		}
	};
}
