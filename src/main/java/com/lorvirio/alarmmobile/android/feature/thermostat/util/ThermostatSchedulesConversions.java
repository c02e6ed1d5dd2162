/*
 * Converts thermostat schedule transitions between a flat list, per-day lists and a grid of
 * setpoint types, and supplies setpoints with fallbacks. A flat list is grouped into day buckets
 * by dayOfWeek and flattened back day by day. A schedule of two lists is expanded into seven lists
 * of new items. Two in-place passes shift items across the day boundary by 144 hours and undo each
 * other for the items they touch. One moves items ending before hour 24 back a day and adds 144;
 * the other moves items ending at 144 or later forward a day and subtracts 144.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.util;

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem;

import java.util.ArrayList;
import java.util.List;

public class ThermostatSchedulesConversions {

    /**
     * Builds a grid of days rows by n+1 columns, where n is the size of day 0's list. Every day
     * must have at least n items, and an empty outer list or an empty day 0 makes get(0) throw.
     * Column n holds the setpoint that carries past the day's last transition.
     */
    public static int[][] getCalendarViewArray(List<List<ThermostatScheduleTransitionItem>> transitions) {
        int days = transitions.size();
        int transitionsSize = transitions.get(0).size() + 1;
        int[][] array = new int[days][transitionsSize];
        for (int i = 0; i < transitions.size(); i++) {
            for (int j = 0; j < transitions.get(0).size() + 1; j++) {
                // For a seven-day list the extra column takes the next day's first setpoint type,
                // and the last day wraps to day 0: row 6 reads day 0, item 0. Any other day count
                // repeats the row's own first setpoint type.
                if (j == transitions.get(0).size()) {
                    if (transitions.size() == 7) {
                        if (i + 1 == transitions.size()) {
                            array[i][j] = transitions.get(0).get(0).getSetpointType();
                        } else {
                            array[i][j] = transitions.get(i + 1).get(0).getSetpointType();
                        }
                    } else {
                        array[i][j] = transitions.get(i).get(0).getSetpointType();
                    }
                } else {
                    array[i][j] = transitions.get(i).get(j).getSetpointType();
                }

            }
        }

        return array;
    }

    /**
     * Mutates and returns the same list. Each item ending before hour 24 moves to the previous
     * day, with day 0 wrapping to 6, and gains 144 (6 × 24) on its end time: day 3, end 5 becomes
     * day 2, end 149. Items ending at 24 or later are left untouched.
     */
    public static List<ThermostatScheduleTransitionItem> convertToLimits(List<ThermostatScheduleTransitionItem> transitions) {
        for (int item = 0; item < transitions.size(); item++) {
            ThermostatScheduleTransitionItem currentTransition = transitions.get(item);
            if (currentTransition.getEndTime() < 24) {
                if (currentTransition.getDayOfWeek() == 0) {
                    currentTransition.setDayOfWeek(6);
                    currentTransition.setEndTime(currentTransition.getEndTime() + 6 * 24);
                } else {
                    currentTransition.setDayOfWeek(currentTransition.getDayOfWeek() - 1);
                    currentTransition.setEndTime(currentTransition.getEndTime() + 6 * 24);
                }
            }
        }
        return transitions;
    }

    /**
     * Undoes convertToLimits in place. Each item ending at 144 or later moves forward a day and
     * loses 144, so day 2, end 149 returns to day 3, end 5.
     */
    public static List<ThermostatScheduleTransitionItem> convertToSendableList(List<ThermostatScheduleTransitionItem> transitions) {
        int placeOfMovement = 0;
        boolean setToSunday = false;
        for (int item = 0; item < transitions.size(); item++) {
            ThermostatScheduleTransitionItem currentTransition = transitions.get(item);
            if (currentTransition.getEndTime() - 6 * 24 >= 0) {
                // Day 6 wraps to day 0 and the item moves to the front, after any items already
                // moved there, so wrapped items keep their relative order. Moving an item from
                // index item to an index at or before it shifts only visited elements right, so
                // the loop's next step still reaches the next unvisited item.
                if (currentTransition.getDayOfWeek() == 6) {
                    currentTransition.setDayOfWeek(0);
                    transitions.remove(currentTransition);
                    transitions.add(placeOfMovement, currentTransition);
                    setToSunday = true;
                } else {
                    currentTransition.setDayOfWeek(currentTransition.getDayOfWeek() + 1);
                }
                if (setToSunday) {
                    placeOfMovement++;
                    setToSunday = false;
                }
                // Runs after any move, on the same object, so a wrapped item at the front is
                // adjusted as well.
                currentTransition.setEndTime(currentTransition.getEndTime() - 6 * 24);
            }
        }
        return transitions;
    }

    /**
     * Concatenates the day lists in outer order and keeps each day's item order; the same item
     * objects are added, not new ones.
     */
    public static List<ThermostatScheduleTransitionItem> nestedListToArrayList(List<List<ThermostatScheduleTransitionItem>> inputList) {
        List<ThermostatScheduleTransitionItem> outputList = new ArrayList<ThermostatScheduleTransitionItem>();
        for (int day = 0; day < inputList.size(); day++) {
            for (int hour = 0; hour < inputList.get(day).size(); hour++) {
                outputList.add(inputList.get(day).get(hour));
            }
        }
        return outputList;
    }

    /**
     * Builds seven lists of new items from schedule.get(0), which supplies the five middle days,
     * and schedule.get(1), which supplies the two outer days. The order is first outer day, five
     * middle days, then day 6. With isHebrew the first list is day 5 and the middle days are 0–4,
     * so list index and dayOfWeek differ; otherwise the lists are days 0–6. End times, device id
     * arrays and combo logic always come from the day's own list.
     */
    public static List<List<ThermostatScheduleTransitionItem>> convertTwoDayToSevenDaySchedule(List<List<ThermostatScheduleTransitionItem>> schedule, boolean isHebrew) {
        List<List<ThermostatScheduleTransitionItem>> outgoingList = new ArrayList<List<ThermostatScheduleTransitionItem>>();

        List<ThermostatScheduleTransitionItem> firstDayItems = new ArrayList<ThermostatScheduleTransitionItem>();
        for (int startDay = 0; startDay < schedule.get(1).size(); startDay++) {
            ThermostatScheduleTransitionItem temporaryTSTI = new ThermostatScheduleTransitionItem();
            temporaryTSTI.setDayOfWeek(isHebrew ? 5 : 0);
            temporaryTSTI.setEndTime(schedule.get(1).get(startDay).getEndTime());
            // Item 0's setpoint follows the list used by the preceding day of the week. With
            // isHebrew, day 5 follows day 4 and so copies schedule.get(0); otherwise day 0 follows
            // day 6 and keeps schedule.get(1).
            if (startDay == 0 && isHebrew) {
                temporaryTSTI.setSetpointType(schedule.get(0).get(startDay).getSetpointType());
                temporaryTSTI.setSetpointConvertedDecimal(schedule.get(0).get(startDay).getSetpointConvertedDecimal());
            } else {
                temporaryTSTI.setSetpointType(schedule.get(1).get(startDay).getSetpointType());
                temporaryTSTI.setSetpointConvertedDecimal(schedule.get(1).get(startDay).getSetpointConvertedDecimal());
            }
            temporaryTSTI.setRtsDeviceIdsArray(schedule.get(1).get(startDay).getRtsDeviceIdsArray());
            temporaryTSTI.setComboLogic(schedule.get(1).get(startDay).getComboLogic());

            firstDayItems.add(temporaryTSTI);
        }
        outgoingList.add(firstDayItems);

        for (int day = isHebrew ? 0 : 1; day <= (isHebrew ? 4 : 5); day++) {
            List<ThermostatScheduleTransitionItem> weekdayItems = new ArrayList<ThermostatScheduleTransitionItem>();
            for (int item = 0; item < schedule.get(0).size(); item++) {
                ThermostatScheduleTransitionItem temporaryTSTI = new ThermostatScheduleTransitionItem();
                temporaryTSTI.setDayOfWeek(day);
                temporaryTSTI.setEndTime(schedule.get(0).get(item).getEndTime());
                // The first middle day's item 0 takes schedule.get(1)'s setpoint, because the day
                // before it is an outer day. This is the only read of schedule.get(1) here, and it
                // throws if that list is empty.
                if (day == (isHebrew ? 0 : 1) && item == 0) {
                    temporaryTSTI.setSetpointType(schedule.get(1).get(item).getSetpointType());
                    temporaryTSTI.setSetpointConvertedDecimal(schedule.get(1).get(item).getSetpointConvertedDecimal());
                } else {
                    temporaryTSTI.setSetpointType(schedule.get(0).get(item).getSetpointType());
                    temporaryTSTI.setSetpointConvertedDecimal(schedule.get(0).get(item).getSetpointConvertedDecimal());
                }
                temporaryTSTI.setRtsDeviceIdsArray(schedule.get(0).get(item).getRtsDeviceIdsArray());
                temporaryTSTI.setComboLogic(schedule.get(0).get(item).getComboLogic());
                weekdayItems.add(temporaryTSTI);
            }
            outgoingList.add(weekdayItems);

        }

        List<ThermostatScheduleTransitionItem> lastDayItems = new ArrayList<ThermostatScheduleTransitionItem>();
        for (int endDay = 0; endDay < schedule.get(1).size(); endDay++) {
            ThermostatScheduleTransitionItem temporaryTSTI = new ThermostatScheduleTransitionItem();
            temporaryTSTI.setDayOfWeek(6);
            temporaryTSTI.setEndTime(schedule.get(1).get(endDay).getEndTime());
            // Day 6 takes item 0 from schedule.get(0) only without isHebrew, where day 5 before it
            // is a middle day. With isHebrew, day 5 is an outer day.
            if (endDay == 0 && !isHebrew) {
                temporaryTSTI.setSetpointType(schedule.get(0).get(endDay).getSetpointType());
                temporaryTSTI.setSetpointConvertedDecimal(schedule.get(0).get(endDay).getSetpointConvertedDecimal());
            } else {
                temporaryTSTI.setSetpointType(schedule.get(1).get(endDay).getSetpointType());
                temporaryTSTI.setSetpointConvertedDecimal(schedule.get(1).get(endDay).getSetpointConvertedDecimal());
            }
            temporaryTSTI.setRtsDeviceIdsArray(schedule.get(1).get(endDay).getRtsDeviceIdsArray());
            temporaryTSTI.setComboLogic(schedule.get(1).get(endDay).getComboLogic());
            lastDayItems.add(temporaryTSTI);
        }
        outgoingList.add(lastDayItems);

        return outgoingList;
    }


    /**
     * Groups a flat list into buckets by dayOfWeek and keeps input order within each bucket.
     * Exactly 4 or 8 items give only buckets 0 and 1, so a dayOfWeek of 2 or more throws
     * IndexOutOfBoundsException. Any other size gets seven buckets; e.g. 28 items over days 0–6,
     * while an empty list yields seven empty buckets.
     */
    public static List<List<ThermostatScheduleTransitionItem>> arrayListToNestedList(List<ThermostatScheduleTransitionItem> inputList) {

        List<List<ThermostatScheduleTransitionItem>> propagationHouseTemporaryList = new ArrayList<List<ThermostatScheduleTransitionItem>>();

        int maxNumberOfOnOffDays = inputList.size() == 4 || inputList.size() == 8 ? 2 : 7;

        for (int y = 0; y < maxNumberOfOnOffDays; y++) {
            propagationHouseTemporaryList.add(new ArrayList<ThermostatScheduleTransitionItem>());
        }


        for (int x = 0; x < inputList.size(); x++) {
            ThermostatScheduleTransitionItem transition = inputList.get(x);
            propagationHouseTemporaryList.get(transition.getDayOfWeek()).add(transition);
        }
        return propagationHouseTemporaryList;
    }

    /**
     * Returns the converted value of the first item whose setpointType matches. With no match it
     * falls back to a fixed value by unit and type: tempUnit 0 with type 2 gives 22, and any type
     * other than 1 or 2 gives the middle value.
     */
    public static double getSetpoint(List<ThermostatScheduleTransitionItem> spd, int setpointType, int tempUnit) {

        for (ThermostatScheduleTransitionItem thermostatSetting : spd) {
            if (thermostatSetting.getSetpointType() == setpointType) {
                return thermostatSetting.getSetpointConvertedDecimal();
            }
        }

        // Defaults: 1 = Fahrenheit; setpoint type 1 = heat, 2 = cool
        if (tempUnit == 1) {
            switch (setpointType) {
                case 1:
                    return 64;
                case 2:
                    return 72;
                default:
                    return 68;
            }
        } else {
            switch (setpointType) {
                case 1:
                    return 17;
                case 2:
                    return 22;
                default:
                    return 20;
            }
        }
    }
}
