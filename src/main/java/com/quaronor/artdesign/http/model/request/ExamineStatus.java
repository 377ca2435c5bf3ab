package com.quaronor.artdesign.http.model.request;

/**
 * Lists the review stages as an enum, from rejected through first, second and final examination,
 * with an int code for each. getValue reads a stage's code and parse maps a code back to its
 * stage.
 */
public enum ExamineStatus
{
    Deprecated(0),//驳回
    FirstExamine(1),//待初审
    SecondExamine(2),//待复审
    FinalExamine(3);//待终审

    private final int value;


    ExamineStatus(int value)
    {
        this.value = value;
    }


    public int getValue()
    {
        return value;
    }


    /**
     * Codes 1 to 3 map to the three examination stages. 0 and any unknown code, for example 5, map
     * to Deprecated, the rejected state.
     */
    public static ExamineStatus parse(int i)
    {
        switch (i)
        {
            case 1:
                return FirstExamine;
            case 2:
                return SecondExamine;
            case 3:
                return FinalExamine;
            default:
                return Deprecated;
        }
    }
}
