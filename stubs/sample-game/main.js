// A sample of the game's script, served by the game server stand-in as the cdn.
console.log("game started");
