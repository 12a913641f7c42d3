/**
 * State handler with code 1 that orders turns among PlayerSlots. update puts the acting player in
 * mode 1 with lastChoice 2 and readies the others. canStart lets mode 1 proceed while lastChoice
 * is 2 to 4, and each enter in mode 1 advances lastChoice until, at 5, it dispatches command 13
 * and hands the turn to the other players.
 */
public final class TurnRule extends StateHandler {
	public TurnRule() {
		super();
	}
	
	@Override
	public final void enter(final SlotState actorState, final PlayerSlots model) {
		if (actorState.mode == 0){
			advanceStart(actorState, model);
		}
		else if (actorState.mode == 1){
			advanceStage(actorState, model);
		}
		else if (actorState.mode == 2) {
			advanceCycle(actorState, model);
		}
	}

	@Override
	public final void exit(final SlotState state, final PlayerSlots matched) {
		StateHandler.reset(state);
	}
	
	@Override
	public final int getCode() {
		return 1;
	}
	
	@Override
	public final boolean canStart(final SlotState actorState, final PlayerSlots model) {
		// Modes outside 0 to 3 may start, and so may mode 0 with a counter other than 1 or 2.
		boolean canStart = true;
		if (actorState.mode == 0){
			if (actorState.counter == 1){
				canStart = canFinish(actorState, model);
			}
			else if (actorState.counter == 2) {
				canStart = false;
			}
		}
		else if (actorState.mode == 1){
			canStart = false;
			if (actorState.lastChoice == 2 || actorState.lastChoice == 3 || actorState.lastChoice == 4)
				canStart = true;
		}
		else if (actorState.mode == 2) {
			if (actorState.previousChoice != 5)
				canStart = true;
			else
				canStart = false;
		}
		else if (actorState.mode == 3) {
			canStart = false;
		}
		return canStart;
	}
	
	

	public final boolean canFinish(final SlotState actorState, final PlayerSlots model) {
		boolean result = true;
		// every other of the first three players must have counter 2
		final SlotState[] enemyStates = model.players;
		// Checks indices 0 to 2 whatever playerCount is, so the players array needs at least three
		// entries; the actor is skipped by its selected value.
		for(int i = 0; i < 3; i++) {
			final SlotState enemy = enemyStates[i];
			if (enemy.selected != actorState.selected && enemy.counter != 2){
				result = false;
				break;
			}
		}
		return result;
	}

	private void advanceStage(final SlotState actorState, final PlayerSlots model) {
		int currentState = actorState.lastChoice;
		
		if (currentState == 2) {
			actorState.lastChoice = 3;
		} else if (currentState == 3) {
			actorState.lastChoice = 4;
		} else if (currentState == 4) {
			actorState.lastChoice = 5;
		} else if (currentState == 5) {
			int code = 13;
			// Opponents 3 and 4 supply the two command arguments; lastChoice 6 then keeps canStart
			// false in mode 1.
			int enemyId = model.getOpponent(actorState.selected, 3).selected;
			int bonus = model.getOpponent(actorState.selected, 4).selected;
			GameApp2.getInstance().getSession().dispatchCommand(code, enemyId, bonus);
				
			actorState.lastChoice = 6;
			
			// give turn to other players
			markOthers(actorState, model);
		}
	}
	
	private void markOthers(final SlotState actorState, final PlayerSlots model) {
		final SlotState[] results = model.players;

		SlotState enemy;
		for (int i = 0; i < model.playerCount; i++) {
			enemy = results[i];
			if (enemy.selected != actorState.selected) {
				// Others move to mode 2, where canStart holds unless previousChoice is 5.
				enemy.mode = 2;
			}
			else {
				actorState.mode = 1;
				actorState.previousChoice = 1;
			}	
		}
	}

	@Override
	public final void update(final SlotState state, final PlayerSlots model) {
		int index = 0;
		final SlotState[] results = model.players;

		SlotState enemy;
		for (int i = 0; i < model.playerCount; i++) {
			enemy = results[i];
			if (enemy.selected != state.selected) {
				enemy.mode = 1;
				enemy.lastChoice = 1;
				enemy.previousChoice = 2;
				// Other players get consecutive keys in array order; with four players and the
				// actor second, indices 0, 2 and 3 get keys 0, 1 and 2.
				model.setPlayerKey(enemy.selected, index++);
			}
			else {
				state.mode = 1;
				state.lastChoice = 2;
				model.setPlayerValue(state.selected, 0);
			}
		}	
	}
}
