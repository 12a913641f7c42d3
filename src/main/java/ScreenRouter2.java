public final class ScreenRouter2 {

    public static void showScreen(Instruction instruction) {
        MessageBuilder.buildInstruction(instruction);
    }

}
