public final class ScreenRouter2 {

    public static void showScreen(QuadStat instruction) {
        InstructionEncoder.buildEventText(instruction);
    }

}
