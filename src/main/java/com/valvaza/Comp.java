package com.valvaza;

import com.d2asystems.db.DeleteVetoException;
import com.d2asystems.db.DeleteVetoListener;
import com.d2asystems.db.SerializableAdapter;
import com.d2asystems.util.EventObject;
import com.d2asystems.util.ResourceBundle;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A comp limited by optional schedules and holding recipe groups. Contained schedules and recipe
 * groups cannot be deleted while they belong to the comp.
 */
public class Comp extends SerializableAdapter implements DeleteVetoListener
{
    protected int                 percentage = 10000;
    protected boolean             permission = true;

    protected Vector<Schedule>        schedules        = new Vector<Schedule>();
    protected Vector<RecipeGroup> recipeGroups     = new Vector<RecipeGroup>();

    /**
     * Sets the percentage.
     * @param percentage percentage for the comp.
     */
    public void setPercentage(int percentage)
    {
        this.percentage = percentage;
        updated = true;
    }

    /**
     * Gets the percentage.
     * @return percentage for the comp.
     */
    public int getPercentage()
    {
        return percentage;
    }

    /**
     * Sets whether permission is needed.
     * @param permission true to indicate that permission is required and
     * false otherwise.
     */
    public void setPermission(boolean permission)
    {
        this.permission = permission;
        updated = true;
    }

    /**
     * Indicates whether permission is needed.
     * @return boolean indicating whether permission is needed.
     */
    public boolean needsPermission()
    {
        return permission;
    }

    /**
     * Gets the schedules associated with the comp.
     * @return schedules
     */
    public Enumeration getSchedules()
    {
        return schedules.elements();
    }

    /**
     * Get the specified schedule.
     * @param scheduleId schedule id.
     * @return schedule or null if not found.
     */
    public Schedule getSchedule(long scheduleId)
    {
        Schedule schedule = null;

        for(Enumeration k = schedules.elements(); k.hasMoreElements();)
        {
            Schedule s = (Schedule)k.nextElement();

            if(s.getId() == scheduleId)
            {
                schedule = s;
                break;
            }
        }

        return schedule;
    }

    // ----------------------------------------------------------------------
    /**
     * Determine if the specified date is valid for the comp.
     * @param date
     * @return
     *      true indicating that comp is valid, otherwise false.
     */
    public boolean isValid(Date date)
    {
        boolean valid = false;

        // A comp without schedules is valid at any date. Otherwise one schedule accepting the date
        // is enough.
        if(!schedules.isEmpty())
        {
            // verify each of the associated schedules
            for(Enumeration e = getSchedules(); e.hasMoreElements();)
            {
                Schedule s = (Schedule)e.nextElement();

                if(s.isValid(date))
                {
                    valid = true;
                    break;
                }
            }
        }
        else
            valid = true;

        return valid;
    }

    /**
     * Determines if comp is valid for the current date.
     * @return
     *      true if comp is valid for the current date, otherwise false.
     */
    public boolean isValid()
    {
        return isValid(new Date());
    }

    /**
     * Get the index of the given schedule in the comp.
     * @param schedule schedule to search for.
     * @return The index of the given schedule or -1 if not found.
     */
    public int indexOf(Schedule schedule)
    {
        return schedules.indexOf(schedule);
    }

    /**
     * Get the index of the given schedule in the comp.
     * @param schedule schedule to search for.
     * @param index location to start searching.
     * @return The index of the given schedule or -1 if not found.
     */
    public int indexOf(Schedule schedule, int index)
    {
        return schedules.indexOf(schedule, index);
    }

    /**
     * Move the schedule to the specified index.
     */
    public synchronized void moveTo(Schedule schedule, int index)
    {
        // A negative index, a schedule not in the comp, or a move to its current position changes
        // nothing.
        if(index >= 0)
        {
            int i = indexOf(schedule);

            if(i != -1 && (i != index))
            {
                if(schedules.remove(schedule))
                {
                    // The index is applied after removal. For example, moving the first of 3
                    // schedules to index 5 appends it, because only 2 remain.
                    if(index > schedules.size())
                        schedules.addElement(schedule);
                    else
                        schedules.insertElementAt(schedule, index);

                    updated = true;
                }
            }
        }
    }

    /**
     * Add a schedule to the comp.
     * @param schedule schedule to be added.
     */
    public synchronized void add(Schedule schedule)
    {
        if(schedule != null && !schedules.contains(schedule))
        {
            schedules.addElement(schedule);
            // Unlike recipe groups, schedules get this comp as their parent, and remove(Schedule)
            // clears it again.
            schedule.setParent(this);
            schedule.getSerializer().addDeleteVetoListener(this);
            updated = true;
        }
    }

    /**
     * Removes a schedule from the comp.
     * @param schedule schedule to be removed.
     */
    public synchronized void remove(Schedule schedule)
    {
        if(schedules.remove(schedule))
        {
            schedule.setParent(null);
            schedule.getSerializer().removeDeleteVetoListener(this);
            updated = true;
        }
    }

    /**
     * Gets the number of schedules in the comp.
     * @return number of schedules in the comp.
     */
    public int getScheduleCount()
    {
        return schedules.size();
    }

    // ----------------------------------------------------------------------

    /**
     * Gets the recipe groups.
     * @return recipe groups.
     */
    public Enumeration getRecipeGroups()
    {
        return recipeGroups.elements();
    }

    /**
     * Determines if a recipe group is part of added recipe groups.
     * @param recipeGroup recipe group to search for.
     * @return true is specified recipe group is part of added
     * recipe groups.
     */
    public boolean contains(RecipeGroup recipeGroup)
    {
        return recipeGroups.contains(recipeGroup);
    }

    /**
     * Add a recipe group.
     * @param recipeGroup recipe group to be added.
     */
    public synchronized void add(RecipeGroup recipeGroup)
    {
        if(recipeGroup != null && !recipeGroups.contains(recipeGroup))
        {
            recipeGroups.addElement(recipeGroup);
            recipeGroup.getSerializer().addDeleteVetoListener(this);
            updated = true;
        }
    }

    /**
     * Removes a recipe group.
     * @param recipeGroup recipe group to be removed.
     */
    public synchronized void remove(RecipeGroup recipeGroup)
    {
        if(recipeGroups.remove(recipeGroup))
        {
            recipeGroup.getSerializer().removeDeleteVetoListener(this);
            updated = true;
        }
    }

    /**
     * Gets the number of recipe groups in the comp.
     * @return number of recipe groups in the comp.
     */
    public int getRecipeGroupCount()
    {
        return recipeGroups.size();
    }
    
    // ----------------------------------------------------------------------

    /**
     * Notification that the serializable was deleted.
     * @param event delete event.
     */
    public void deleted(EventObject event)
    {
        // Only when this comp itself is deleted: it unregisters from its children before clearing
        // the lists, so they can be deleted afterwards. The base class is notified in every case.
        if(event.getSource() == this)
        {
            for(Schedule schedule : schedules)
                schedule.getSerializer().removeDeleteVetoListener(this);

            schedules.clear();

            for(RecipeGroup recipeGroup : recipeGroups)
                recipeGroup.getSerializer().removeDeleteVetoListener(this);

            recipeGroups.clear();
        }

        super.deleted(event);
    }

    /**
     * Vetoes deleting a schedule or recipe group that is part of this comp.
     * @param event delete event.
     * @throws DeleteVetoException
     */
    public void deleting(EventObject event) throws DeleteVetoException
    {
        Object obj = event.getSource();

        // Deleting a schedule or recipe group held by this comp is refused, with both names in the
        // message.
        if(obj instanceof Schedule)
        {
            if(schedules.contains((Schedule)obj))
            {
                String parms[] = {
                    ((Schedule)obj).getName(),
                    getName()
                };

                throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("COMP_SCHEDULE_X_IS_PART_OF_COMP_Y", parms));
            }
        }

        if(obj instanceof RecipeGroup && recipeGroups.contains((RecipeGroup)obj))
        {
            String parms[] = {
                ((RecipeGroup)obj).getName(),
                getName()
            };

            throw new DeleteVetoException(this, ResourceBundle.getInstance().getString("COMP_RECIPEGROUP_X_IS_PART_OF_COMP_Y", parms));
        }
    }
}
