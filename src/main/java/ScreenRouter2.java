/**
 * Forwards the record to InstructionEncoder.buildEventText.
 */
public final class ScreenRouter2 {

    public static void formatRecord(QuadStat instruction) {
        InstructionEncoder.buildEventText(instruction);
    }

}
