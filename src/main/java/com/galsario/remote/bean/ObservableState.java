/*
 * Holds the live state of a remote view session as a set of flags plus a level, and notifies
 * observers after any value actually changes. Every setter follows the same order of compare,
 * write, setChanged, notifyObservers; setChanged must come first or Observable sends nothing.
 * Observers are called on the calling thread, once per changed field, with a null argument, so
 * they re-read whichever getters they need.
 */
package com.galsario.remote.bean;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;


public final class ObservableState extends Observable implements Serializable
{
	/**
	 * Observable is not Serializable, so a deserialized copy starts with no observers and only the
	 * fields of this class are restored.
	 */
	static final long serialVersionUID = 1L;
	private boolean active = false;
	private boolean hidden = false;
	private boolean enabled;
	private boolean locked = false;
	/**
	 * The session starts paused and, because ready starts true, unblanked; enabled, level and the
	 * flags declared further down start at the Java defaults of false and 0.
	 */
	private boolean paused = true;
	private boolean blanked = false;
	private boolean visible = false;

	private int level;
	private boolean ready = true;
	private boolean gestureIconShown = false;

	public int getLevel()
	{
		return level;
	}

	/**
	 * Calls update at once so a new observer syncs to the current state; null is skipped rather
	 * than handed to Observable, which would throw.
	 */
	@Override
	public void addObserver(Observer observer)
	{
		if ( observer != null )
		{
			super.addObserver(observer);
			observer.update(this, null);
		}
	}

	public boolean isActive()
	{
		return active;
	}

	public boolean isHidden()
	{
		return hidden;
	}

	public boolean isPaused()
	{
		return paused;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public boolean isReady()
	{
		return ready;
	}

	public boolean isLocked()
	{
		return locked;
	}

	/**
	 * Reports blanked whenever the session is not ready, even if the blanked flag itself is false:
	 * blanked=false with ready=false gives true.
	 */
	public boolean isBlanked()
	{
		return blanked || !ready;
	}

	public void setActive(boolean active)
	{
		if ( this.active != active )
		{
			this.active = active;
			setChanged();
			notifyObservers();
		}
	}

	public void setLevel(int level)
	{
		if ( this.level != level )
		{
			this.level = level;
			setChanged();
			notifyObservers();
		}
	}

	public void setHidden(boolean hidden)
	{
		if ( this.hidden != hidden )
		{
			this.hidden = hidden;
			setChanged();
			notifyObservers();
		}
	}

	public void setPaused(boolean paused)
	{
		if ( this.paused != paused )
		{
			this.paused = paused;
			setChanged();
			notifyObservers();
		}
	}

	public void setVisible(boolean visible)
	{
		if ( this.visible != visible )
		{
			this.visible = visible;
			setChanged();
			notifyObservers();
		}
	}

	public void setEnabled(boolean enabled)
	{
		if ( this.enabled != enabled )
		{
			this.enabled = enabled;
			setChanged();
			notifyObservers();
		}
	}

	public void setReady(boolean ready)
	{
		if ( this.ready != ready )
		{
			this.ready = ready;
			setChanged();
			notifyObservers();
		}
	}

	public void setLocked(boolean locked)
	{
		if ( this.locked != locked )
		{
			this.locked = locked;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * This is the only way to change the blanked flag, but isBlanked still reads true while ready
	 * is false, whatever is set here.
	 */
	@Deprecated
	public void setBlanked(boolean blanked)
	{
		if ( this.blanked != blanked )
		{
			this.blanked = blanked;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * The gesture icon option of the toolbar's one-finger toggle; false until it is first set.
	 */
	public boolean isGestureIconShown()
	{
		return gestureIconShown;
	}

	public void setGestureIconShown(boolean gestureIconShown)
	{
		if ( this.gestureIconShown != gestureIconShown )
		{
			this.gestureIconShown = gestureIconShown;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * These follow the same notify-on-change rule as the fields above; viewOnly and viewOnlyActive
	 * are kept apart so the requested and the reported view-only state can differ.
	 */
	private boolean panMode;
	private boolean zoomLocked;
	private boolean lowLatency;
	private boolean viewOnly;
	private boolean viewOnlyActive;

	/**
	 * One-finger drags move the view instead of the remote pointer.
	 */
	public boolean isPanMode()
	{
		return panMode;
	}

	public void setPanMode(boolean panMode)
	{
		if ( this.panMode != panMode )
		{
			this.panMode = panMode;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * Pinches no longer zoom the view.
	 */
	public boolean isZoomLocked()
	{
		return zoomLocked;
	}

	public void setZoomLocked(boolean zoomLocked)
	{
		if ( this.zoomLocked != zoomLocked )
		{
			this.zoomLocked = zoomLocked;
			setChanged();
			notifyObservers();
		}
	}

	public boolean isLowLatency()
	{
		return lowLatency;
	}

	public void setLowLatency(boolean lowLatency)
	{
		if ( this.lowLatency != lowLatency )
		{
			this.lowLatency = lowLatency;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * The view-only option as asked for on this side.
	 */
	public boolean isViewOnly()
	{
		return viewOnly;
	}

	public void setViewOnly(boolean viewOnly)
	{
		if ( this.viewOnly != viewOnly )
		{
			this.viewOnly = viewOnly;
			setChanged();
			notifyObservers();
		}
	}

	/**
	 * View-only as the session reports it in force.
	 */
	public boolean isViewOnlyActive()
	{
		return viewOnlyActive;
	}

	public void setViewOnlyActive(boolean viewOnlyActive)
	{
		if ( this.viewOnlyActive != viewOnlyActive )
		{
			this.viewOnlyActive = viewOnlyActive;
			setChanged();
			notifyObservers();
		}
	}
}
